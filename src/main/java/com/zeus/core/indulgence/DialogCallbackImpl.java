/*
 * Bridges dialog outcomes to the SDK. Every outcome first calls the end listener, then confirm
 * starts real-name certification, update starts certification update, and cancel may schedule an
 * exit. The exitGame flag from DialogInfo travels into RealNameListener, or decides the delayed
 * exit on cancel.
 */
package com.zeus.core.indulgence;

import com.zeus.core.ZeusSDK;
import com.zeus.user.ZeusUser;

final class DialogCallbackImpl implements IndulgenceDialog.DialogCallback {

    final IndulgenceManager.IndulgenceEndListener listener;
    final DialogInfo info;

    DialogCallbackImpl(IndulgenceManager.IndulgenceEndListener listener, DialogInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        // A null info counts as exitGame false.
        ZeusUser.getInstance().realNameCertification(new IndulgenceManager.RealNameListener(info != null && info.isExitGame()));
    }

    @Override
    public void onUpdate() {
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        ZeusSDK.getInstance().updateRealNameCertification(new IndulgenceManager.RealNameListener(info != null && info.isExitGame()));
    }

    @Override
    public void cancel() {
        // Clears the shared flag that ShowDialogTask checks, so a later dialog is allowed to
        // appear again.
        IndulgenceManager.realNameDialogShown = false;
        if (listener != null) {
            listener.OnIndulgenceEnd();
        }
        if (info != null && info.isExitGame()) {
            // The exit runs on the main thread one second later (1 * 1000 ms) rather than at once.
            ZeusSDK.getInstance().runOnMainThread(new ExitGameTask(this), 1 * 1000);
        }
    }
}
