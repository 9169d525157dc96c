/*
 * Handles the reply to a paid-order upload by logging it: success at debug level, failure at
 * warning level. Nothing is retried or passed on to the game.
 */
package com.zeus.pay.query;

import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

class UploadCallback implements RequestCallback<String> {

    final PayManager manager;

    UploadCallback(PayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String successMsg) {
        LogUtils.d(PayManager.TAG, "[uploadPayOrderInfo onSuccess] " + successMsg);
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        LogUtils.w(PayManager.TAG, "[uploadPayOrderInfo onFailed] code=" + errorCode + ",msg=" + errorMsg);
    }
}
