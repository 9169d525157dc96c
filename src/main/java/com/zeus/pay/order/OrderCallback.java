/*
 * Receives the result of server order creation, records an analytics event for each outcome and
 * moves the follow-up onto the main thread: OrderPayTask on success, OrderFailTask on failure. The
 * pay info and listener kept here are read later by those tasks.
 */
package com.zeus.pay.order;

import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.order.server.OrderResponse;

final class OrderCallback implements Callback<OrderResponse> {

    final PayInfo payInfo;
    final OnPayListener listener;

    OrderCallback(PayInfo info, OnPayListener listener) {
        payInfo = info;
        this.listener = listener;
    }

    @Override
    public void onSuccess(OrderResponse result) {
        PayManager.trackPayEvent(payInfo, PayEvent.PayEventType.ORDER_ZEUS_SUCCESS);
        LogUtils.d(PayManager.TAG, "[order to server success] continue to pay.");
        // The server's extension is stored on payInfo before payment is scheduled, so the pay step
        // sees it.
        payInfo.setExtension(result.getExtension());
        ZeusSDK.getInstance().runOnMainThread(new OrderPayTask(this));
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        PayManager.trackPayEvent(payInfo, PayEvent.PayEventType.ORDER_ZEUS_FAILED);
        LogUtils.e(PayManager.TAG, "[order to server failed] code=" + errorCode + ",msg=" + errorMsg);
        ZeusSDK.getInstance().runOnMainThread(new OrderFailTask(this, errorCode, errorMsg));
    }
}
