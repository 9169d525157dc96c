package com.elvatix.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {

    void onBannerLoaded(View bannerView);

    void onBannerFailed(String errorMsg);

    void onBannerClicked();

    void onBannerClosed();
}
