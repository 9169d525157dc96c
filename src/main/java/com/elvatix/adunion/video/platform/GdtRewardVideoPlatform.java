/*
 * Adapts a RewardVideoAD to the video platform contract, acting as its own RewardVideoADListener.
 * preloadVideoAd creates the SDK object once and starts a load. onADLoad sets adLoaded,
 * onVideoCached reports the load, and show plays only an ad that is loaded, not yet shown and more
 * than a second from expiry. After close it reloads the same RewardVideoAD on the main thread and
 * records a request stat.
 */
package com.elvatix.adunion.video.platform;

import android.app.Activity;
import android.os.SystemClock;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoPlatform extends AbstractVideoPlatform implements RewardVideoADListener {
    private static final String CLASS_NAME = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    private RewardVideoAD rewardVideoAd;
    /**
     * Set by onADLoad and cleared at each preload; show refuses until it is true even if the SDK
     * object exists.
     */
    private boolean adLoaded;
    /**
     * Reserve 1 second before the expire time to avoid the ad expiring while it is displayed.
     */
    private static final long EXPIRE_MARGIN_MS = 1000L;

    /**
     * Kept for the request stat sent on the reload after close.
     */
    private AdPosition position;

    public GdtRewardVideoPlatform() {
        super();
    }

    @Override
    public void preloadVideoAd(Activity activity, AdPosition adPosition, OnAuVideoAdListener onAuVideoAdListener) {
        dispatcher.setListener(onAuVideoAdListener);
        dispatcher.setAdPosition(adPosition);
        this.position = adPosition;
        // When the SDK class is absent, referencing RewardVideoAD would fail to link, so the
        // failure is reported instead.
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
            return;
        } else {
            //重置标识符
            adLoaded = false;
            PlatformData platformData = AdConfigManager.getPlatformData(adPosition.platformName);
            // Created only on the first preload; later preloads reuse it with the Activity, appId
            // and position id it was built with.
            if(rewardVideoAd == null){
                rewardVideoAd = new RewardVideoAD(activity, platformData.appId, adPosition.positionId, this);
            }
            loadRewardAd();

        }
    }

    @Override
    public void show(Activity activity, final AdPosition adPosition) {
        if (rewardVideoAd != null && adLoaded) {
            if (!rewardVideoAd.hasShown()) {
                //didn't show before
                if (isAdValid()) {
                    rewardVideoAd.showAD();
                } else {
                    dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video","AD has expired"));
                }
            } else {
                //video ad can only be shown once
                dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video","AD can only be displayed once!"));
            }
        } else {
            dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video","AD not ready now!"));
        }
    }

    private boolean isAdValid() {
        // Example: with an expire timestamp of 50000, showing is allowed while elapsedRealtime is
        // at most 48999 and refused from 49000 on.
        return rewardVideoAd != null
                && (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - EXPIRE_MARGIN_MS));
    }

    private void loadRewardAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAD();
        }
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
    }

    @Override
    public void onVideoCached() {
        dispatcher.onVideoAdLoaded();
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        dispatcher.onVideoAdShow();
    }

    @Override
    public void onReward() {

    }

    @Override
    public void onADClick() {
        dispatcher.onVideoAdClicked();
    }

    @Override
    public void onVideoComplete() {
        dispatcher.onVideoAdComplete();
    }

    @Override
    public void onADClose() {
        //call back after close the ad
        dispatcher.onVideoAdClosed();


        //should reload ad data after close ad
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.loadAD();
                    // Each reload after close is recorded as a new request for this position.
                    AdStatTracker.statAdRequestEvent(position, "5");
                }
            }
        });
    }

    @Override
    public void onError(AdError adError) {
        // A null error maps to a generic no-fill message.
        if (adError != null) {
            dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video",adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            dispatcher.onVideoAdFailed("no ad filling");
        }
    }
}
