/*
 * Runs through ZeusSDK.runOnMainThread after a failed certification. It tells the wrapped
 * listener, if there is one, and then shows a short failure toast.
 */
package com.zeus.user.channel;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.user.api.OnRealNameCertificationListener;

class RealNameFailTask implements Runnable {

    final RealNameCallback owner;

    RealNameFailTask(RealNameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OnRealNameCertificationListener listener = this.owner.listener;
        if (listener != null) {
            listener.onCertificationFailed();
        }
        // The toast is shown even when the listener is null.
        Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证失败", Toast.LENGTH_SHORT).show();
    }

}
