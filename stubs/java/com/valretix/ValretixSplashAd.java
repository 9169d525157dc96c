/*
 * Stand-in for the Valretix ad aggregator core (platform "2"): splash. Replaces the outside
 * aggregator SDK's splash ad. The constructor loads the splash block through the platform adapter
 * that serves it (XinYiSplash), shows it as soon as it is ready and reports every step to the
 * IValretixAdsListener.
 */
package com.valretix;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

public class ValretixSplashAd {
    private static final String TAG = "ValretixAds_Splash";

    public ValretixSplashAd(Activity activity, final ViewGroup container, final String ourBlockId,
                            final IValretixAdsListener listener) {
        ValretixAds.Block block = ValretixAds.findBlock(activity, ValretixAds.TYPE_SPLASH, ourBlockId);
        Object adapter = block == null ? null : ValretixAds.createAdapter(block);
        if (!(adapter instanceof BaseSplashPlatform) || !((BaseSplashPlatform) adapter).isSupported()) {
            LogUtil.w(TAG, "no splash platform for " + ourBlockId);
            ValretixAds.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdsFailure(ourBlockId, ValretixAdsError.CONFIG_ERROR,
                            "no splash platform for block " + ourBlockId);
                }
            });
            return;
        }
        final BaseSplashPlatform platform = (BaseSplashPlatform) adapter;
        LogUtil.i(TAG, "load " + ourBlockId + " -> " + block.platform + " block " + block.blockId);
        platform.preload(activity, block.appKey, "", block.blockId, ourBlockId, new SplashAdListener() {
            @Override
            public void onAdsReady(String id) {
                listener.onAdsReady(ourBlockId);
                platform.show(container, "", ourBlockId);
            }

            @Override
            public void onAdsPresent(String id) {
                listener.onAdsPresent(ourBlockId);
            }

            @Override
            public void onAdsClick(String id) {
                listener.onAdsClick(ourBlockId);
            }

            @Override
            public void onAdsDismissed(String id, int reason) {
                listener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.fromReason(reason));
            }

            @Override
            public void onAdsFailure(String id, int code, String message) {
                listener.onAdsFailure(ourBlockId, ValretixAdsError.fromCode(code), message);
            }
        });
    }
}
