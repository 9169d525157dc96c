/*
 * The pay module's facade: starts the channel pay plugin, and takes the game's pay, order query,
 * redeem and delivery confirmation to the parts that do them.
 */
package com.zeus.pay;

import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.http.HttpClient2;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.order.PayManager;
import com.zeus.pay.order.redeem.RedeemManager;

/**
 * 支付模块对外接口
 */
public final class ZeusPay {
    private static ZeusPay instance;

    private ZeusPay() {
    }

    public static synchronized ZeusPay getInstance() {
        if (instance == null) {
            instance = new ZeusPay();
        }
        return instance;
    }

    /**
     * 加载支付插件，平台初始化时调用。
     */
    public void init() {
        com.zeus.pay.query.PayManager.getInstance().initChannelPay();
    }

    public void pay(PayParams params, OnPayListener listener) {
        PayManager.pay(params, listener);
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        PayManager.queryPayOrder(listener);
    }

    public void useCdKey(String cdKey, String params, RequestCallback<String> callback) {
        RedeemManager.redeem(cdKey, params, callback);
    }

    /**
     * 游戏已发货：上报 CP_SUCCESS 事件
     */
    public void gameReceivePaySuccess(PayOrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        PayEvent payEvent = new PayEvent();
        payEvent.setPayEvent(PayEvent.PayEventType.CP_SUCCESS);
        payEvent.setZeusOrderId(orderInfo.getZeusOrderId());
        payEvent.setGameOrderId(orderInfo.getOrderId());
        payEvent.setProductId(orderInfo.getProductId());
        payEvent.setProductName(orderInfo.getProductName());
        payEvent.setExtraMessage(orderInfo.getDeveloperPayload());
        ChannelPayAnalytics.analytics(payEvent);
    }

    /**
     * 上报已支付订单到平台服务器
     */
    public void uploadPayOrderInfo(String json, RequestCallback<String> callback) {
        HttpClient2.uploadPayOrder(json, callback);
    }
}
