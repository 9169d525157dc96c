/*
 * Adapts the GDT unified interstitial ad to the common interstitial callbacks, forwarding its
 * events through listenerProxy. loadInterstitial checks that the GDT class exists, keeps the
 * activity and position, and calls loadAd. loadAd destroys any previous ad object, builds a new
 * one with its callback listener, applies the video options and starts the load. adReady is set
 * when an ad is received and cleared on no ad, on show and on each reload, so show only proceeds
 * after a fresh receive. After a close the adapter reloads on its own, and that reload's result
 * also reaches listenerProxy.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtInterstitialAdapter extends BaseInterstitialAd implements UnifiedInterstitialMediaListener {

    private static final String GDT_CLASS_NAME = "com.qq.e.ads.interstitial2.UnifiedInterstitialAD";
    private UnifiedInterstitialAD ad;
    private AdPosition adPosition;
    private Activity activity;
    /**
     * adReady is set only in onADReceive, and show consumes it, so one received ad can be shown
     * once.
     */
    private AtomicBoolean adReady = new AtomicBoolean(false);

    @Override
    public void loadInterstitial(Activity activity, AdPosition adPosition, OnAuInterstitialAdListener listener) {
        listenerProxy.setListener(listener);
        listenerProxy.setAdPosition(adPosition);
        if (ClassUtils.isClassNotExists(GDT_CLASS_NAME)) {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial",
                    AdErrorMessages.getPlatformNoAd(GDT_CLASS_NAME)));
        } else {
            this.adPosition = adPosition;
            this.activity = activity;
            loadAd();
        }
    }

    /**
     * 加载广告
     */
    protected void loadAd() {
        final PlatformData platform = AdConfigManager.getPlatformData(adPosition.platformName);
        // Each load starts from a new ad object; the old one is closed and destroyed first so that
        // only one is active.
        if (ad != null) {
            ad.close();
            ad.destroy();
            ad = null;
        }

        adReady.set(false);

        if (ad == null) {
            ad = new UnifiedInterstitialAD(activity, platform.appId, adPosition.positionId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    adReady.set(true);
                    listenerProxy.onInterstitialLoaded();
                    // Only ads whose pattern type is 2 get this adapter as media listener, so the
                    // onVideo callbacks below apply to those ads alone.
                    if (ad.getAdPatternType() == 2) {
                        ad.setMediaListener(GdtInterstitialAdapter.this);
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(AdError adError) {
                    // A null error reports nothing to the caller but still clears readiness.
                    if (adError != null) {
                        listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                                .getAdLoadFailedMessage("Interstitial",
                                        adError.getErrorCode(), adError.getErrorMsg()));
                    }
                    adReady.set(false);
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {
                    listenerProxy.onInterstitialClicked();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    listenerProxy.onInterstitialClosed();
                    // The reload is posted to the main thread; it replaces the closed ad through
                    // loadAd and records another request event.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                            AdStatTracker.statAdRequestEvent(adPosition, "3");
                        }
                    });
                }
            });
        }

        // The options are applied to each new ad object before loadAD, so every load uses the same
        // muted autoplay setting and duration bounds.
        configureVideo();
        ad.loadAD();
    }

    /**
     * 设置视频播放配置参数
     */
    private void configureVideo() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();
        ad.setVideoOption(videoOption);
        ad.setMinVideoDuration(5);
        ad.setMaxVideoDuration(30);
        ad.setVideoPlayPolicy(1);
    }


    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(GDT_CLASS_NAME)) {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial",
                    AdErrorMessages.getPlatformNoAd(GDT_CLASS_NAME)));
        } else if (ad != null && adReady.get()) {
            ad.show();
            // Readiness is cleared right after showing, so a second show before the next receive
            // reports not ready.
            adReady.set(false);
        } else {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {
        // Video playback errors are reported through the same load-failure callback used for
        // failed loads.
        listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }
}
