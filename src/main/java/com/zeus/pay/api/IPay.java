package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayInfo;

/**
 * 渠道支付插件（插件类型 2）
 */
public interface IPay {

    void pay(PayInfo payInfo, OnChannelPayListener listener);

    void queryPayOrderInfo(OnQueryPayOrderListener listener);

    boolean isSupportMethod(String methodName);
}
