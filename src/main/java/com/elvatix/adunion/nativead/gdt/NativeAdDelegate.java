package com.elvatix.adunion.nativead.gdt;

import android.view.View;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.library.util.LogUtils;

/**
 * Forwards a native load's results to the caller's listener, which may be null.
 */
public class NativeAdDelegate implements AuNativeAdListener {

    private static final String TAG = "NativeAdDelegate";

    private AuNativeAdListener listener;
    private AdPosition adPosition;

    public void setListener(AuNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    @Override
    public void onNativeAdLoaded(View adView) {
        if (listener != null) {
            listener.onNativeAdLoaded(adView);
        }
    }

    @Override
    public void onNativeAdError(String errorMsg) {
        LogUtils.log(TAG, "error, position=" + adPosition + ", msg=" + errorMsg);
        if (listener != null) {
            listener.onNativeAdError(errorMsg);
        }
    }

    @Override
    public void onNativeAdExposure() {
        if (listener != null) {
            listener.onNativeAdExposure();
        }
    }

    @Override
    public void onNativeAdClicked() {
        if (listener != null) {
            listener.onNativeAdClicked();
        }
    }

    @Override
    public void onNativeAdClosed() {
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }
}
