/*
 * Adapts Mintegral's interstitial video handler to the common interstitial callbacks, forwarding
 * handler events through listenerProxy. loadInterstitial checks for the SDK class, creates a fresh
 * handler for the position and attaches the event listener; it then loads and records a request
 * event. reloadingAfterClose decides whether load results are reported: it is cleared at each
 * loadInterstitial and set before the automatic reload that follows a close. show posts the
 * handler's show to the main thread.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralInterstitialAdapter extends BaseInterstitialAd {

    private static final String MINTEGRAL_CLASS_NAME = "com.mintegral.msdk.out.MTGInterstitialHandler";

    /**
     * The handler is replaced by every loadInterstitial that finds the SDK; show and the
     * post-close reload both use the latest one.
     */
    private MTGInterstitialVideoHandler videoHandler;

    @Override
    public void loadInterstitial(final Activity activity, final AdPosition adPosition, OnAuInterstitialAdListener listener) {

        listenerProxy.setListener(listener);
        listenerProxy.setAdPosition(adPosition);

        if (ClassUtils.isClassNotExists(MINTEGRAL_CLASS_NAME)) {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial",
                    AdErrorMessages.getPlatformNoAd(MINTEGRAL_CLASS_NAME)));
        } else {
            // The flag is cleared so that results of this explicit load reach the caller, even if
            // an earlier close had set it.
            reloadingAfterClose.set(false);
            //初始化广告
            videoHandler = new MTGInterstitialVideoHandler(activity, adPosition.positionId);
            //视频广告事件监听
            videoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String adSource) {
                }

                @Override
                public void onVideoLoadSuccess(String adSource) {
                    // Load results are dropped while the flag is set, so the caller gets no loaded
                    // or failed callback for the reload that follows a close.
                    if (!MintegralInterstitialAdapter.this.reloadingAfterClose.get()) {
                        listenerProxy.onInterstitialLoaded();
                    }
                }

                @Override
                public void onVideoLoadFail(String error) {
                    if (!MintegralInterstitialAdapter.this.reloadingAfterClose.get()) {
                        listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                                .getAdLoadFailedMessage("Interstitial", error));
                    }
                }

                @Override
                public void onAdShow() {
                    // Shows are recorded here from the SDK callback, while requests are recorded
                    // wherever load is called.
                    AdStatTracker.statAdShowEvent(adPosition, "3");
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    listenerProxy.onInterstitialClosed();
                    // The reload runs on the main thread and sets the flag before calling load, so
                    // its result, however early it arrives, is not reported.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadingAfterClose.set(true);
                            videoHandler.load();
                            AdStatTracker.statAdRequestEvent(adPosition, "3");
                        }
                    });
                }

                @Override
                public void onShowFail(String error) {
                    // A failed show is reported through the same load-failure callback as a failed
                    // load.
                    listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                            .getAdLoadFailedMessage("Interstitial", error));
                }

                @Override
                public void onVideoAdClicked(String adSource) {
                    listenerProxy.onInterstitialClicked();
                }

                @Override
                public void onVideoComplete(String adSource) {

                }

                @Override
                public void onEndcardShow(String adSource) {

                }
            });
            videoHandler.load();
            AdStatTracker.statAdRequestEvent(adPosition, "3");
        }
    }

    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(MINTEGRAL_CLASS_NAME)) {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial",
                    AdErrorMessages.getPlatformNoAd(MINTEGRAL_CLASS_NAME)));
        } else if (videoHandler != null) {
            // The handler's show is posted to the main thread. Only a missing handler is checked
            // here; readiness is left to the SDK.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    videoHandler.show();
                }
            });
        } else {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial","AD not ready now!"));
        }
    }

    @Override
    public void onDestroy() {

    }
}
