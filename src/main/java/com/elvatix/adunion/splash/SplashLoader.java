/*
 * Runs a splash request for one position by trying its configured ad platforms in turn, using the
 * strategy state it inherits (currentIndex, failCount, positionCount, moveToNext). loadSplash
 * saves the Activity and container and wraps the listener, then starts at the current index.
 * requestAd overrides the strategy's per-position hook: it builds the platform API and forwards
 * that platform's events to the wrapped callback. Each failure adds to failCount. When failCount
 * reaches positionCount, one failure goes to the caller and the count resets; otherwise the next
 * position is tried. An exposure also resets the count.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.mediation.splash.api.SplashPlatform;
import com.elvatix.adunion.strategy.AdPositionStrategy;
import com.elvatix.library.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 开屏广告位请求策略： 提供该广告位的请求排序和重试策略
 */
public class SplashLoader extends AdPositionStrategy {

  /**
   * Weak references, because this loader stays cached in the singleton manager and must not keep a
   * finished Activity or its views alive.
   */
  private WeakReference<Activity> activityRef;
  private WeakReference<ViewGroup> groupRef;
  private SplashCallback callback;
  private static final String TAG = SplashLoader.class.getSimpleName();

  public SplashLoader(AdPositionMeta meta) {
    super(meta);
  }

  public void loadSplash(Activity context, ViewGroup container, OnAuSplashAdListener listener) {
    activityRef = new WeakReference<>(context);
    groupRef = new WeakReference<>(container);
    // A new wrapper on every call, so events from this request go to the most recent listener.
    callback = new SplashCallback(listener);

    if (meta == null) {
      callback
          .onSplashLoadFailed("Can not load ad,please check the posId is correct");
    } else if (hasPositions()) {
      // Starts from whatever index the strategy currently holds, not necessarily the first
      // position.
      loadPosition(currentIndex);
    } else {
      callback.onSplashLoadFailed(
          "Not found the target ad platform");
    }
  }

  /**
   * 加载对应的目标广告
   */
  @Override
  protected void requestAd(final AdPosition position) {
    SplashPlatform api = SplashPlatformProvider
        .getInstance()
        .createApi(position);

    // Example: with positionCount 3, the first two missing APIs each call moveToNext, and the
    // third reports "no platform found" and resets failCount to 0.
    if (api == null) {
      // A missing platform implementation counts as a failure and moves to the next position.
      failCount++;
      if (failCount >= positionCount) {
        callback.onSplashLoadFailed(AdErrorMessages.getNoPlatformFound(position.platformName));
        failCount = 0;
      } else {
        moveToNext();
      }
    } else {

      Activity activity = null;
      if (activityRef != null) {
        activity = activityRef.get();
      }
      ViewGroup container = null;
      if (groupRef != null) {
        container = groupRef.get();
      }
      // If either reference has been collected, the request fails at once without counting toward
      // failCount or trying other positions.
      if (activity != null && container != null) {
        api.loadSplash(activity, container, position, new OnAuSplashAdListener() {
          @Override
          public void onSplashExposure() {
            callback.onSplashExposure();
            //重置失败次数
            failCount = 0;
            LogUtils.successLog(TAG, position);
          }

          @Override
          public void onSplashDismissed() {
            callback.onSplashDismissed();
          }

          @Override
          public void onSplashLoadFailed(String error) {
            // A platform that reports a failure triggers the same fallback as a missing API, but
            // the caller receives the platform's own error text.
            failCount++;
            LogUtils.failedLog(TAG, failCount, currentIndex, position, error);
            if (failCount >= positionCount) {
              callback.onSplashLoadFailed(error);
              failCount = 0;
            } else {
              moveToNext();
            }
          }

          @Override
          public void onSplashClicked() {
            callback.onSplashClicked();
          }
        });
      } else {
        callback.onSplashLoadFailed("The parameter cannot be null");
      }
    }
  }
}
