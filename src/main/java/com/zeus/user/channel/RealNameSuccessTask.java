/*
 * Success counterpart of RealNameFailTask. On the main thread it forwards the value that
 * RealNameCallback.onCertificationSuccess received, then shows a short success toast.
 */
package com.zeus.user.channel;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.user.api.OnRealNameCertificationListener;

class RealNameSuccessTask implements Runnable {

    final RealNameCallback owner;

    /**
     * Holds the uid given to onCertificationSuccess, unchanged.
     */
    final int certifiedStatus;

    RealNameSuccessTask(RealNameCallback owner, int certifiedStatus) {
        this.owner = owner;
        this.certifiedStatus = certifiedStatus;
    }

    @Override
    public void run() {
        OnRealNameCertificationListener listener = this.owner.listener;
        if (listener != null) {
            listener.onCertificationSuccess(certifiedStatus);
        }
        // Shown after the listener call, whether or not a listener was set.
        Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
    }
}
