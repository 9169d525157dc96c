/*
 * Receives the network result of a certification request and logs it. Success or failure is
 * re-posted to the main thread as a task holding this object and the result values, so the wrapped
 * callback is reached through those tasks rather than here.
 */
package com.zeus.core.certification;

import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;

final class RealNameRequestCallback implements Callback<Integer> {
    final Callback callback;

    RealNameRequestCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        LogUtils.d(RealNameCertification.TAG, "[on RealNameCertificationRequest success] " + result);
        ZeusSDK.getInstance().runOnMainThread(new RequestSuccessTask(this, result));
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.e(RealNameCertification.TAG, "[on RealNameCertificationRequest failed] code=" + code + ",msg=" + msg);
        ZeusSDK.getInstance().runOnMainThread(new RequestFailedTask(this, code, msg));
    }
}
