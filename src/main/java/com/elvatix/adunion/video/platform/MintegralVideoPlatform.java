/*
 * Adapts MTGRewardVideoHandler. preloadVideoAd creates the handler once per instance, installs a
 * fresh RewardVideoListener mapping its callbacks to the dispatcher, and starts a load. show calls
 * the handler's show when the handler exists. On close, the listener reloads the same handler on
 * the main thread and records a request stat, so the next show can use a new video.
 */
package com.elvatix.adunion.video.platform;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.elvatix.adunion.ad.video.api.PlatformVideoApi;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralVideoPlatform extends AbstractVideoPlatform implements PlatformVideoApi {

    public static final String CLASS_NAME = "com.mintegral.msdk.out.MTGRewardVideoHandler";
    /**
     * Created on the first preload and kept; later preloads only set a new listener and load
     * again.
     */
    private MTGRewardVideoHandler rewardVideoHandler;

    @Override
    public void preloadVideoAd(Activity activity, final AdPosition adPosition, OnAuVideoAdListener videoAdListener) {
        dispatcher.setListener(videoAdListener);
        dispatcher.setAdPosition(adPosition);
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
        } else {
            if (rewardVideoHandler == null) {
                rewardVideoHandler = new MTGRewardVideoHandler(activity,  adPosition.positionId);
            }
            // Set on every preload, so the reload stat in onAdClose uses this call's adPosition.
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(String s) {
                    // Loaded is reported when the video loads; onLoadSuccess is left empty.
                    dispatcher.onVideoAdLoaded();
                }

                @Override
                public void onLoadSuccess(String s) {

                }

                @Override
                public void onVideoLoadFail(String s) {
                    dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",s));
                }

                @Override
                public void onAdShow() {
                    dispatcher.onVideoAdShow();
                }

                @Override
                public void onAdClose(boolean b, String s, float v) {
                    // callback after ad closed
                    dispatcher.onVideoAdClosed();

                    //should reload ad data after close ad
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardVideoHandler != null) {
                                rewardVideoHandler.load();
                                AdStatTracker.statAdRequestEvent(adPosition, "5");
                            }
                        }
                    });

                }

                @Override
                public void onShowFail(String s) {
                    // A failure to show surfaces as onVideoAdFailed, the same event as a load
                    // failure.
                    dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",s));
                }

                @Override
                public void onVideoAdClicked(String s) {
                    dispatcher.onVideoAdClicked();
                }

                @Override
                public void onVideoComplete(String s) {
                    dispatcher.onVideoAdComplete();
                }

                @Override
                public void onEndcardShow(String s) {

                }
            });
            rewardVideoHandler.load();
        }
    }

    @Override
    public void show(Activity activity, AdPosition adPosition) {
        // Checked again here because show can be called without any preload having passed the
        // check.
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
        } else {
            if (ObjectUtils.checkObjectNotNull(rewardVideoHandler)) {
                rewardVideoHandler.show("1");
            } else {
                dispatcher.onVideoAdFailed( AdErrorMessages.getAdLoadFailedMessage("Video","AD not ready now!"));
            }
        }
    }
}
