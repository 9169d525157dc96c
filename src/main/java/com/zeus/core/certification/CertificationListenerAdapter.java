/*
 * Carries the dialog's outcome into RealNameCertification's shared static state. Each result
 * clears the certifying flag, fires the optional end listener, then passes the result to every
 * queued OnRealNameCertificationListener. On success it also marks the SDK as certified and stores
 * the age when it is not negative.
 */
package com.zeus.core.certification;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.OnRealNameCertificationListener;

import java.util.ArrayList;
import java.util.List;

final class CertificationListenerAdapter implements CertificationDialog.CertificationListener {
    final RealNameCertification.CertificationEndListener endListener;

    CertificationListenerAdapter(RealNameCertification.CertificationEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void onCertificationSuccess(int playerAge) {
        LogUtils.d(RealNameCertification.TAG, "[real name certification success] " + playerAge);
        RealNameCertification.certifying = false;
        if (endListener != null) {
            endListener.onCertificationEnd();
        }
        // The queue is copied and cleared before any callback runs. A listener that queues itself
        // again from inside its callback therefore lands in the emptied list instead of changing
        // the list being looped over.
        if (RealNameCertification.pendingListeners != null && RealNameCertification.pendingListeners.size() > 0) {
            List<OnRealNameCertificationListener> listeners = new ArrayList<>(RealNameCertification.pendingListeners);
            RealNameCertification.pendingListeners.clear();
            for (OnRealNameCertificationListener listener : listeners) {
                listener.onCertificationSuccess(playerAge);
            }
        }
        ZeusSDK.getInstance().setRealNameCertification(true);
        // A negative age leaves the previously stored player age unchanged.
        if (playerAge >= 0) {
            ZeusSDK.getInstance().setPlayerAge(playerAge);
        }
    }

    @Override
    public void onCertificationFailed() {
        LogUtils.w(RealNameCertification.TAG, "[real name certification failed] ");
        RealNameCertification.certifying = false;
        if (endListener != null) {
            endListener.onCertificationEnd();
        }
        // Failure notifies and empties the queue, but leaves the SDK's certified flag and stored
        // age untouched.
        if (RealNameCertification.pendingListeners != null && RealNameCertification.pendingListeners.size() > 0) {
            List<OnRealNameCertificationListener> listeners = new ArrayList<>(RealNameCertification.pendingListeners);
            RealNameCertification.pendingListeners.clear();
            for (OnRealNameCertificationListener listener : listeners) {
                listener.onCertificationFailed();
            }
        }
    }
}
