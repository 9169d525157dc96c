/*
 * Adapts the com.qq.e splash SDK to SplashPlatform. It first confirms the SDK class is present,
 * then reads the app id from this platform's configuration. It builds a SplashAD that fetches the
 * ad and shows it directly in the container. SDK callbacks become listener calls, and show and
 * click events are also recorded in the stats tracker. Tick and exposure callbacks and all
 * lifecycle hooks do nothing.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.mediation.splash.api.SplashPlatform;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 优量汇开屏广告平台
 */
public class QqSplashPlatform implements SplashPlatform {

  private static final String SPLASH_AD_CLASS = "com.qq.e.ads.splash.SplashAD";

  @Override
  public void loadSplash(final Activity activity, ViewGroup container,
      final AdPosition position, final OnAuSplashAdListener listener) {

    // Checked by name before SplashAD is touched, so a build without the SDK reports a load
    // failure instead of throwing when the class is resolved.
    if (ClassUtils.isClassNotExists(SPLASH_AD_CLASS)) {
      if (listener != null) {
        listener
            .onSplashLoadFailed(AdErrorMessages
                .getAdLoadFailedMessage("Splash",
                    AdErrorMessages
                        .getPlatformNoAd(SPLASH_AD_CLASS)));
      }
    } else {
      PlatformData platformData = AdConfigManager
          .getPlatformData(position.platformName);
      new SplashAD(activity, platformData.appId, position.positionId,
          new SplashADListener() {

            @Override
            public void onADPresent() {
              // Stats are recorded only when a listener exists, so a show with no listener leaves
              // no stat event.
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashExposure();
                AdStatTracker.statAdShowEvent(position, "2");
              }
            }

            @Override
            public void onADClicked() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashClicked();
                AdStatTracker.statAdClickEvent(position, "2");
              }
            }

            @Override
            public void onADDismissed() {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onSplashDismissed();
              }
            }

            // This is the failure path that lets SplashLoader fall back to its next position; the
            // message carries the SDK's error code and text.
            @Override
            public void onNoAD(AdError adError) {
              if (ObjectUtils.checkObjectNotNull(listener)) {
                listener
                    .onSplashLoadFailed(AdErrorMessages
                        .getAdLoadFailedMessage(
                            "Splash",
                            adError.getErrorCode(),
                            adError.getErrorMsg()));
              }
            }

            // Left empty; exposure is already reported from onADPresent, so handling it here too
            // would count each show twice.
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long l) {

            }
          }).fetchAndShowIn(container);
    }
  }

  /**
   * Lifecycle hooks are no-ops; the SDK object is not kept after fetchAndShowIn.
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
