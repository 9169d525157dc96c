/*
 * Wraps the caller's RequestCallback so redeem results are handled on the main thread: success
 * goes to RedeemResultTask and failure to RedeemFailTask.
 */
package com.zeus.pay.order.redeem;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;

final class RedeemCallback implements RequestCallback<String> {

    /**
     * May be null; RedeemResultTask checks it before calling.
     */
    final RequestCallback delegate;

    RedeemCallback(RequestCallback callback) {
        delegate = callback;
    }

    @Override
    public void onSuccess(String productId) {
        ZeusSDK.getInstance().runOnMainThread(new RedeemResultTask(this, productId));
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        ZeusSDK.getInstance().runOnMainThread(new RedeemFailTask(this, errorMsg, errorCode));
    }
}
