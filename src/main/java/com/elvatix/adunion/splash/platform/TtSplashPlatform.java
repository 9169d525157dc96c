/*
 * Loads a splash ad through TTAdSdk. It checks that two SDK classes exist, creates a TTAdNative
 * from the Activity, and requests an ad by position id with a 3000 ms timeout. When the ad loads,
 * its view replaces the container's contents. An interaction listener then maps click, show, skip
 * and time-over events to the caller's listener, and records stats for show and click. The
 * listener is held in a field, so calling loadSplash again on the same instance sends callbacks
 * from an earlier pending request to the newer listener. A timeout is reported as dismissed, not
 * failed, so SplashLoader does not fall back to another platform in that case.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.mediation.splash.api.SplashPlatform;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;

/**
 * 字节跳动 TTAdSdk 开屏广告平台
 */
public class TtSplashPlatform implements SplashPlatform {

  private static final String TT_AD_MANAGER_CLASS = "com.bytedance.sdk.openadsdk.TTAdManager";
  private static final String TT_AD_NATIVE_CLASS = "com.bytedance.sdk.openadsdk.TTAdNative";

  /**
   * Replaced on each successful class check; requestSplash relies on it being set just before it
   * is called.
   */
  private TTAdNative adNative = null;
  private OnAuSplashAdListener listener;

  @Override
  public void loadSplash(final Activity activity, final ViewGroup container,
      final AdPosition position, final OnAuSplashAdListener listener) {

    // Assigned before the class checks, so even the "class missing" failures below read the same
    // listener the SDK callbacks will use.
    this.listener = listener;

    // The two checks run in order and report whichever class is missing first; TTAdSdk is touched
    // only after both pass.
    if (ClassUtils.isClassNotExists(TT_AD_MANAGER_CLASS)) {
      if (ObjectUtils.checkObjectNotNull(listener)) {
        listener.onSplashLoadFailed(AdErrorMessages
            .getAdLoadFailedMessage("Splash",
                AdErrorMessages.getPlatformNoAd(TT_AD_MANAGER_CLASS)));
      }
    } else if (ClassUtils.isClassNotExists(TT_AD_NATIVE_CLASS)) {
      if (ObjectUtils.checkObjectNotNull(listener)) {
        listener.onSplashLoadFailed(AdErrorMessages
            .getAdLoadFailedMessage("Splash",
                AdErrorMessages.getPlatformNoAd(TT_AD_NATIVE_CLASS)));
      }
    } else {
      //创建TTAdNative对象
      adNative = TTAdSdk.getAdManager().createAdNative(activity);
      requestSplash(container, position);
    }
  }

  private void requestSplash(final ViewGroup container, final AdPosition position) {

    //创建广告请求参数AdSlot
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(position.positionId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .build();

    //加载开屏广告
    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      @MainThread
      public void onError(int code, String message) {
        if (ObjectUtils.checkObjectNotNull(listener)) {
          listener.onSplashLoadFailed(AdErrorMessages
              .getAdLoadFailedMessage("Splash", code, message));
        }
      }

      @Override
      @MainThread
      public void onTimeout() {
        // A timeout ends the splash as if dismissed, so failCount in SplashLoader is not
        // incremented and no other position is tried.
        if (ObjectUtils.checkObjectNotNull(listener)) {
          listener.onSplashDismissed();
        }
      }

      @Override
      @MainThread
      public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad is reported as a load failure.
        if (ad == null) {
          if (ObjectUtils.checkObjectNotNull(listener)) {
            listener.onSplashLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Splash", "ad is null"));
          }
          return;
        }
        //获取SplashView
        View splashView = ad.getSplashView();
        // Cleared first so the container holds only the splash view, even if something was shown
        // there before.
        container.removeAllViews();
        //把SplashView 添加到ViewGroup中
        container.addView(splashView);

        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
              listener.onSplashClicked();
              AdStatTracker.statAdClickEvent(position, "2");
            }
          }

          @Override
          public void onAdShow(View view, int type) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
              listener.onSplashExposure();
              AdStatTracker.statAdShowEvent(position, "2");
            }
          }

          // A skip and a natural countdown end both map to dismissed; the caller cannot tell them
          // apart.
          @Override
          public void onAdSkip() {
            if (ObjectUtils.checkObjectNotNull(listener)) {
              listener.onSplashDismissed();
            }
          }

          @Override
          public void onAdTimeOver() {
            if (ObjectUtils.checkObjectNotNull(listener)) {
              listener.onSplashDismissed();
            }
          }
        });
      }
    },/* 超时时间，单位ms */3000);
  }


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
