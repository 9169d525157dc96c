/*
 * Sits between the channel plugin and the caller's query listener. Each result is logged, wrapped
 * in a QueryFailedTask or QueryResultTask, and handed to ZeusSDK.runOnMainThread, so the caller's
 * callback is delivered through that method and not by the plugin itself.
 */
package com.zeus.pay.query;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

class QueryListenerWrapper implements OnQueryPayOrderListener {
    final PayManager payManager;
    final OnQueryPayOrderListener listener;

    QueryListenerWrapper(PayManager outer, OnQueryPayOrderListener listener) {
        this.payManager = outer;
        this.listener = listener;
    }

    @Override
    public void onQueryFailed(int errorCode, String errorMsg) {
        LogUtils.w(PayManager.TAG, "[onQueryFailed] code=" + errorCode + ",msg=" + errorMsg);
        ZeusSDK.getInstance().runOnMainThread(new QueryFailedTask(this, errorCode, errorMsg));
    }

    @Override
    public void onQuerySuccess(List<PayOrderInfo> orderInfos) {
        LogUtils.d(PayManager.TAG, "[onQuerySuccess] " + orderInfos);
        ZeusSDK.getInstance().runOnMainThread(new QueryResultTask(this, orderInfos));
    }
}
