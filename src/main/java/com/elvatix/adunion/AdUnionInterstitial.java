package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.interstitial.InterstitialAdManager;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ThreadUtils;

/**
 * 聚合插屏广告：构造即请求，加载完成后调用 show 展示
 */
public class AdUnionInterstitial {

    private final String posId;

    public AdUnionInterstitial(final Activity activity, final String posId, final OnAuInterstitialAdListener listener) {
        this.posId = posId;
        // Posted, so a platform that answers at once does not call back before the caller holds
        // this instance.
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdManager.getInstance().preload(activity, posId, listener);
            }
        });
    }

    public void show() {
        InterstitialAdManager.getInstance().show(posId);
    }
}
