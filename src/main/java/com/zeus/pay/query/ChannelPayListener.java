/*
 * Receives a channel's payment outcome for one PayInfo and turns it into SDK side effects before
 * passing it to the game's listener on the main thread. Every outcome emits an SDK event. Success
 * also records the amount, uploads the order through the manager and sends an analytics event. The
 * posted tasks read the listener field from this object.
 */
package com.zeus.pay.query;

import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusEventManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.impl.stats.PayAmountRecorder;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;

/**
 * 渠道支付监听
 */
class ChannelPayListener implements OnChannelPayListener {

    final PayManager manager;
    final PayInfo payInfo;
    final OnPayListener listener;

    ChannelPayListener(PayManager manager, PayInfo payInfo, OnPayListener listener) {
        this.manager = manager;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    @Override
    public void onPaySuccess(ChannelPayResult payResult) {
        ZeusEventManager.getInstance().onEvent(6, "pay success");
        LogUtils.d(PayManager.TAG, "[onPaySuccess] " + payResult);
        // Recorded before the game is told, using the requested price from the params rather than
        // anything in the channel result.
        PayAmountRecorder.record(payInfo.getPayParams().getPrice());
        PayManager.uploadPayOrderInfo(manager, payInfo, payResult);
        // A null payResult still reaches the amount record and the upload above; only
        // PaySuccessTask turns it into a failure.
        ZeusSDK.getInstance().runOnMainThread(new PaySuccessTask(this, payResult));
        PayEvent payEvent = new PayEvent();
        payEvent.setPayEvent(PayEvent.PayEventType.ZEUS_SUCCESS);
        payEvent.setProductCategory(payInfo.getPayParams().getProductCategory());
        payEvent.setZeusOrderId(payInfo.getZeusOrderId());
        payEvent.setGameOrderId(payInfo.getPayParams().getOrderId());
        payEvent.setProductName(payInfo.getPayParams().getProductName());
        payEvent.setProductId(payInfo.getPayParams().getProductId());
        payEvent.setProductDesc(payInfo.getPayParams().getProductDesc());
        payEvent.setPrice(payInfo.getPayParams().getPrice());
        payEvent.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
        // Unlike trackPayEvent in the order package, buyNum is not set here.
        ChannelPayAnalytics.analytics(payEvent);
    }

    @Override
    public void onPayFailed(int code, String msg) {
        ZeusEventManager.getInstance().onEvent(5, "pay failed");
        LogUtils.w(PayManager.TAG, "[onPayFailed] code=" + code + ",msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(new PayFailTask(this, code, msg));
    }

    @Override
    public void onPayCancel() {
        ZeusEventManager.getInstance().onEvent(4, "pay cancel");
        LogUtils.d(PayManager.TAG, "[onPayCancel] ");
        ZeusSDK.getInstance().runOnMainThread(new PayCancelTask(this));
    }
}
