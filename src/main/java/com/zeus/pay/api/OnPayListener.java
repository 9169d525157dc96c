package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * 游戏支付结果回调
 */
public interface OnPayListener {

    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
