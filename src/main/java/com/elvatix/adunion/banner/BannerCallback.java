package com.elvatix.adunion.banner;

import android.view.View;

import com.elvatix.adunion.listener.OnAuBannerAdListener;

/**
 * Hands the loader's final banner results to the caller's listener, which may be null.
 */
class BannerCallback implements OnAuBannerAdListener {

    private final OnAuBannerAdListener listener;

    BannerCallback(OnAuBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBannerLoaded(View bannerView) {
        if (listener != null) {
            listener.onBannerLoaded(bannerView);
        }
    }

    @Override
    public void onBannerFailed(String errorMsg) {
        if (listener != null) {
            listener.onBannerFailed(errorMsg);
        }
    }

    @Override
    public void onBannerClicked() {
        if (listener != null) {
            listener.onBannerClicked();
        }
    }

    @Override
    public void onBannerClosed() {
        if (listener != null) {
            listener.onBannerClosed();
        }
    }
}
