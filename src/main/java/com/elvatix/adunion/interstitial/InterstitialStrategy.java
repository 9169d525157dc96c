/*
 * Loads an interstitial for one ad position by trying its configured platforms in order until one
 * succeeds or every one has failed once. loadInterstitial records the activity and the caller's
 * listener, then starts at the current index. requestAd asks InterstitialApiFactory for the
 * platform's adapter; on each failure it counts the failure and moves to the next entry through
 * the base class. The caller sees a single failure only after failCount reaches positionCount.
 * show then delegates to whichever adapter was created last.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.ads.interstitial.platform.InterstitialListenerProxy;
import com.elvatix.adunion.strategy.AdPositionStrategy;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.LogUtils;

import java.lang.ref.WeakReference;

public class InterstitialStrategy extends AdPositionStrategy {

    private static final String TAG = InterstitialStrategy.class.getSimpleName();
    private InterstitialListenerProxy adListener;
    /**
     * The activity is held weakly; if it has been collected by the time a platform is requested,
     * the load fails without trying further platforms.
     */
    private WeakReference<Activity> activityRef;
    InterstitialApi api;

    public InterstitialStrategy(AdPositionMeta meta) {
        super(meta);
    }

    public void loadInterstitial(Activity activity, OnAuInterstitialAdListener onInterstitialAdListener) {
        activityRef = new WeakReference<>(activity);
        adListener = new InterstitialListenerProxy();
        adListener.setListener(onInterstitialAdListener);
        if (meta == null) {
            adListener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
        } else if (hasPositions()) {
            // Loading starts from the index left by the previous load, not from zero. For example,
            // with three positions that all failed, currentIndex stays at 2 and the next load
            // begins there.
            loadPosition(currentIndex);
        } else {
            adListener.onInterstitialLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(final AdPosition position) {
        adListener.setAdPosition(position);
        api = InterstitialApiFactory.getInstance().createApi(position);
        if (api == null) {
            // A missing adapter counts as a failure just like a failed load, so it takes part in
            // the same wrap-around and final reporting.
            failCount++;
            if (failCount >= positionCount) {
                adListener.onInterstitialLoadFailed(AdErrorMessages.getNoPlatformFound(position.platformName));
                failCount = 0;
            } else {
                moveToNext();
            }
        } else {

            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                adListener.onInterstitialLoadFailed("The parameter cannot be null");
            } else {
                api.loadInterstitial(activity, position, new OnAuInterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded() {
                        markReady();
                        adListener.onInterstitialLoaded();
                        failCount = 0;
                        LogUtils.successLog(TAG, position);
                    }

                    @Override
                    public void onInterstitialLoadFailed(String errorMsg) {
                        markNotReady();
                        failCount++;
                        LogUtils.failedLog(TAG, failCount, currentIndex, position, errorMsg);
                        // Example with three positions, starting at index 0: failures at 0 and 1
                        // give counts 1 and 2 and move on. The failure at 2 makes the count 3, so
                        // the last platform's error goes to the caller and the count resets for
                        // the next load.
                        if (failCount >= positionCount) {
                            //所有平台遍历完成后 ,做出相应回调.
                            adListener.onInterstitialLoadFailed(errorMsg);
                            failCount = 0;
                        } else {
                            //继续请求下一个平台
                            moveToNext();
                        }
                    }

                    @Override
                    public void onInterstitialClicked() {
                        adListener.onInterstitialClicked();
                    }

                    @Override
                    public void onInterstitialClosed() {
                        markNotReady();
                        adListener.onInterstitialClosed();
                    }
                });
            }
        }
    }

    /**
     * api is the adapter for the position requested last, so this shows that platform's ad;
     * whether it is ready is left to the adapter's own show.
     */
    public void show() {
        if (api != null) {
            api.show();
        } else {
            adListener.onInterstitialLoadFailed("AD not ready now!");
        }
    }

    public void onDestroy() {
        if (api != null) {
            api.onDestroy();
        }
    }
}
