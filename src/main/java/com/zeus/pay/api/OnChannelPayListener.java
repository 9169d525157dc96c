package com.zeus.pay.api;

import com.zeus.pay.api.entity.ChannelPayResult;

/**
 * 渠道支付结果回调
 */
public interface OnChannelPayListener {

    void onPaySuccess(ChannelPayResult result);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
