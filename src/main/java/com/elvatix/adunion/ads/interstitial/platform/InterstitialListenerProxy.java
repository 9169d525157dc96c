package com.elvatix.adunion.ads.interstitial.platform;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.LogUtils;

/**
 * Stands between a platform and the listener of the current load; the listener can be replaced by
 * a later load and may be null.
 */
public class InterstitialListenerProxy implements OnAuInterstitialAdListener {

    private static final String TAG = "InterstitialListenerProxy";

    private OnAuInterstitialAdListener listener;
    private AdPosition adPosition;

    public void setListener(OnAuInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    @Override
    public void onInterstitialLoaded() {
        if (listener != null) {
            listener.onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialLoadFailed(String errorMsg) {
        LogUtils.log(TAG, "failed, position=" + adPosition + ", msg=" + errorMsg);
        if (listener != null) {
            listener.onInterstitialLoadFailed(errorMsg);
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (listener != null) {
            listener.onInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialClosed() {
        if (listener != null) {
            listener.onInterstitialClosed();
        }
    }
}
