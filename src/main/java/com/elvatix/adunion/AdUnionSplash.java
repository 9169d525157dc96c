package com.elvatix.adunion;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.splash.SplashAdManager;

/**
 * 聚合开屏广告：加载并展示在给定的容器中
 */
public class AdUnionSplash {

    public void loadSplashAd(Activity activity, ViewGroup container, String posId, OnAuSplashAdListener listener) {
        SplashAdManager.getInstance().loadSplashAd(activity, container, posId, listener);
    }
}
