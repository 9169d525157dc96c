package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

/**
 * 查询未发货订单的回调
 */
public interface OnQueryPayOrderListener {

    void onQuerySuccess(List<PayOrderInfo> orders);

    void onQueryFailed(int code, String msg);
}
