package com.elvatix.adunion.ad.video.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuVideoAdListener;

public interface PlatformVideoApi {

    void preloadVideoAd(Activity activity, AdPosition adPosition, OnAuVideoAdListener listener);

    void show(Activity activity, AdPosition adPosition);
}
