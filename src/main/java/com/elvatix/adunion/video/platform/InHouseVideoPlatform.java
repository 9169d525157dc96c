/*
 * Adapts the VideoAdSingleton rewarded video SDK. preloadVideoAd checks that the SDK class exists,
 * then initializes the singleton with a rewarded prototype for the position's unit id and a load
 * listener that forwards loaded and failed results. show plays through the same singleton with a
 * listener that maps impression, completion, click, dismissal and show errors to the dispatcher.
 * After dismissal it calls load again on the main thread and records a request stat.
 */
package com.elvatix.adunion.video.platform;

import android.app.Activity;

import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class InHouseVideoPlatform extends AbstractVideoPlatform {

    public static final String CLASS_NAME = "cn.m4399.ad.api.AdLoader";
    /**
     * Null until a preload passes the class check; show treats null as nothing prepared.
     */
    private VideoAdSingleton adSingleton;

    @Override
    public void preloadVideoAd(Activity activity, final AdPosition adPosition, OnAuVideoAdListener videoAdListener) {
        dispatcher.setListener(videoAdListener);
        dispatcher.setAdPosition(adPosition);
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
        } else {
            // Assigned only after the class check, since touching VideoAdSingleton without the SDK
            // present would fail to link.
            adSingleton = VideoAdSingleton.getInstance();
            AdLoader.Listener adListener = new AdLoader.Listener() {
                @Override
                public void onAdLoaded(Advert advert) {
                    dispatcher.onVideoAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String errorMsg) {
                    dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",errorMsg));
                }
            };
            // The unit id is adPosition.positionId with a default AdRequest; results arrive only
            // through adListener.
            adSingleton.initialize(new AbsRewardedVideoAd.Prototype()
                    .withUnitId(adPosition.positionId)
                    .withRequest(new AdRequest()), adListener);
        }
    }

    @Override
    public void show(Activity activity, final AdPosition adPosition) {
        // Non-null only means a preload passed the class check, not that an ad has finished
        // loading.
        if (adSingleton != null) {
            adSingleton.show(activity, new VideoAdListener() {
                @Override
                public void onAdImpressed() {
                    super.onAdImpressed();
                    //广告展示回调（视频开始播放）
                    dispatcher.onVideoAdShow();
                }

                @Override
                public void onVideoPlayCompleted() {
                    super.onVideoPlayCompleted();
                    //广告播发完成回调
                    dispatcher.onVideoAdComplete();
                }

                @Override
                public void onVideoPlayerCreated() {
                    super.onVideoPlayerCreated();
                }

                @Override
                public void onVideoPlayStart() {
                    super.onVideoPlayStart();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    //广告点击回调
                    dispatcher.onVideoAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    //广告关闭回调
                    dispatcher.onVideoAdClosed();
                    //可以在此时重新加载
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads the already initialized singleton without initializing it
                            // again; the stat uses the adPosition passed to show.
                            adSingleton.load();
                            AdStatTracker.statAdRequestEvent(adPosition, "5");
                        }
                    });
                }

                @Override
                public void onAdError(String errCodeAndDesc) {
                    super.onAdError(errCodeAndDesc);
                    //展示错误时回调
                    dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",errCodeAndDesc));
                }

                @Override
                public void onAdHided(boolean b) {
                    super.onAdHided(b);
                }
            });
        } else {
            dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video","AD not ready now!"));
        }
    }
}
