/*
 * Adapts TTAdNative rewarded video loading. preloadVideoAd checks that both the manager and native
 * classes exist, creates a TTAdNative from the Activity and calls loadAd. loadAd builds an AdSlot
 * for the position and requests one TTRewardVideoAd. On load the ad gets an interaction listener
 * mapping show, click, complete, skip and close to the dispatcher, and the loaded event fires.
 * show plays the held ad and clears it, and close schedules loadAd again on the main thread so a
 * new ad object replaces it.
 */
package com.elvatix.adunion.video.platform;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class TouTiaoVideoPlatform extends AbstractVideoPlatform {
    private static final String AD_NATIVE_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdNative";
    private static final String AD_MANAGER_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdManager";

    private TTAdNative adNative = null;
    private TTRewardVideoAd rewardVideoAd;


    @Override
    @SuppressLint("WrongConstant")
    public void preloadVideoAd(Activity activity, final AdPosition adPosition, OnAuVideoAdListener videoAdListener) {
        dispatcher.setListener(videoAdListener);
        dispatcher.setAdPosition(adPosition);
        // Missing-class failures here go straight to videoAdListener rather than the dispatcher,
        // and only when it is non-null.
        if (ClassUtils.isClassNotExists(AD_MANAGER_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(videoAdListener))
                videoAdListener.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(AD_MANAGER_CLASS_NAME)));
        } else {
            if (ClassUtils.isClassNotExists(AD_NATIVE_CLASS_NAME)) {
                if (ObjectUtils.checkObjectNotNull(videoAdListener))
                    videoAdListener.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(AD_NATIVE_CLASS_NAME)));
            } else {
                // A new TTAdNative is made on each preload from the given Activity; reloads after
                // close reuse the latest one.
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
                loadAd(adPosition);
            }

        }

    }

    /**
     * Load ad data
     */
    private void loadAd(final AdPosition adPosition) {
        // Requests a 1080 by 1920 image size with deep links allowed; the user id is a fixed
        // string.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user123")
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",i, s));
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any held ad that was never shown.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        dispatcher.onVideoAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        dispatcher.onVideoAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        dispatcher.onVideoAdClosed();
                        //start loading a new ad after the ad page is closed
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts a new load for the same position; until it completes,
                                // show reports that no ad is ready.
                                loadAd(adPosition);
                                AdStatTracker.statAdRequestEvent(adPosition, "5");
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                        dispatcher.onVideoAdComplete();
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        dispatcher.onVideoAdClosed();
                    }
                });
                // Fired after the interaction listener is set, so a show started from
                // onVideoAdLoaded already has its callbacks wired.
                dispatcher.onVideoAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity, AdPosition adPosition) {
        // The ad is cleared once shown, so the same one-shot ad object is never shown twice.
        if (rewardVideoAd != null) {
            //Display the loaded video
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null;
        } else {
            dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video","AD not ready now!"));

        }
    }

}
