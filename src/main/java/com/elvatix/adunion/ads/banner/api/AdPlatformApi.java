package com.elvatix.adunion.ads.banner.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

public interface AdPlatformApi {

    void loadBanner(Activity activity, AdPosition adPosition, OnAuBannerAdListener listener);
}
