/*
 * Wraps a caller's real-name listener so that each result is reposted through
 * ZeusSDK.runOnMainThread. On the main thread, RealNameFailTask or RealNameSuccessTask then
 * notifies the original listener and shows a toast.
 */
package com.zeus.user.channel;

import com.zeus.core.ZeusSDK;
import com.zeus.user.api.OnRealNameCertificationListener;

class RealNameCallback implements OnRealNameCertificationListener {

    final UserManager manager;

    final OnRealNameCertificationListener listener;

    RealNameCallback(UserManager manager, OnRealNameCertificationListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCertificationFailed() {
        ZeusSDK.getInstance().runOnMainThread(new RealNameFailTask(this));
    }

    @Override
    public void onCertificationSuccess(int uid) {
        // The uid is passed unchanged to the success task.
        ZeusSDK.getInstance().runOnMainThread(new RealNameSuccessTask(this, uid));
    }
}
