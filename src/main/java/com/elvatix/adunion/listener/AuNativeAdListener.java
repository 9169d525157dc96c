package com.elvatix.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {

    void onNativeAdLoaded(View adView);

    void onNativeAdError(String errorMsg);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
