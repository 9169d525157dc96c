package com.elvatix.adunion.ads.interstitial.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

public interface InterstitialApi {

    void loadInterstitial(Activity activity, AdPosition adPosition, OnAuInterstitialAdListener listener);

    void show();

    void onDestroy();
}
