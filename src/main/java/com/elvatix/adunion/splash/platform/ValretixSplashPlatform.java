/*
 * Adapts ValretixSplashAd to SplashPlatform. After confirming the SDK class exists, it only
 * constructs ValretixSplashAd with the Activity, container, position id and a listener; nothing
 * else is called on the object. Every callback that reaches the caller is first posted to the main
 * thread through ThreadUtils, so listener code and stat calls run there whatever thread the SDK
 * uses. Show and click are also recorded in the stats tracker. Ready notifications and all
 * lifecycle hooks do nothing.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.mediation.splash.api.SplashPlatform;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;
import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixSplashAd;

/**
 * MOBGI开屏广告平台
 */
public class ValretixSplashPlatform implements SplashPlatform {

  private static final String VALRETIX_SPLASH_CLASS = "com.valretix.ValretixSplashAd";

  @Override
  public void loadSplash(Activity activity, final ViewGroup container, final AdPosition position,
      final OnAuSplashAdListener listener) {
    // Checked by name first so a build without this SDK gets a load failure instead of an error
    // when the class is resolved.
    if (ClassUtils.isClassNotExists(VALRETIX_SPLASH_CLASS)) {
      if (listener != null) {
        listener
            .onSplashLoadFailed(AdErrorMessages
                .getAdLoadFailedMessage("Splash",
                    AdErrorMessages.getPlatformNoAd(VALRETIX_SPLASH_CLASS)));
      }
    } else {
      new ValretixSplashAd(activity,
          container, position.positionId, new IValretixAdsListener() {
        // Ignored; exposure is reported only when the ad is presented.
        @Override
        public void onAdsReady(String s) {

        }

        @Override
        public void onAdsPresent(String s) {
          // Posted to the main thread; the listener null check and stat call run inside the posted
          // task, not at callback time.
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashExposure();
                AdStatTracker.statAdShowEvent(position, "2");
              }
            }
          });
        }

        @Override
        public void onAdsClick(String s) {
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashClicked();
                AdStatTracker.statAdClickEvent(position, "2");
              }
            }
          });
        }

        @Override
        public void onAdsDismissed(String s, ValretixAds.FinishState finishState) {
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashDismissed();
              }
            }
          });
        }

        // Only the third argument, the message text, goes into the failure reported to
        // SplashLoader; the first argument and the error object are dropped.
        @Override
        public void onAdsFailure(String s, ValretixAdsError valretixAdsError, final String s1) {
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener
                    .onSplashLoadFailed(AdErrorMessages
                        .getAdLoadFailedMessage(
                            "Splash",
                            s1));
              }
            }
          });
        }
      });
    }
  }

  /**
   * Lifecycle hooks are no-ops; no reference to the created ad is kept.
   */
  @Override
  public void onRestart() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {

  }

}
