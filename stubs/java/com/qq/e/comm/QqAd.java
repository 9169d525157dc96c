/*
 * Stand-in part of the Q ad network SDK (com.qq.e), replacing the outside network: what its ads
 * share, the ids and listener that they are made with, and the request for an ad. request()
 * answers on the main thread after a short delay, refused when QqAdSdk.check refuses the ids,
 * served otherwise.
 */
package com.qq.e.comm;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public abstract class QqAd<L> {

    protected final Activity activity;
    protected final String appId;
    protected final String posId;
    protected final L listener;

    protected QqAd(Activity activity, String appId, String posId, L listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    protected void request() {
        AdPlaceholder.MAIN.postDelayed(() -> {
            AdError error = QqAdSdk.check(appId, posId);
            if (error != null) {
                refused(error);
            } else {
                served();
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    protected abstract void refused(AdError error);

    protected abstract void served();
}
