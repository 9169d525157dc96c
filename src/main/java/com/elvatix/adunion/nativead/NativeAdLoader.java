/*
 * Loads one native ad for one ad position by trying the position's platforms in turn. It relies on
 * the inherited AdPositionStrategy state (meta, currentIndex, failCount, positionCount) and on its
 * loadPosition and moveToNext steps. loadNativeAd installs a fresh delegate bound to the caller's
 * listener and starts at currentIndex. requestAd builds a platform api through NativeAdApiFactory
 * and preloads, forwarding the api's events to the delegate. Each failure raises failCount; when
 * it reaches positionCount the error goes to the caller and the count resets, otherwise the next
 * platform is tried.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.api.NativeAdApi;
import com.elvatix.adunion.nativead.gdt.NativeAdDelegate;
import com.elvatix.adunion.strategy.AdPositionStrategy;
import com.elvatix.library.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 某个广告位加载一个原生广告的类
 * 在指定广告位上逐个尝试加载广告，并返回最后的回调结果
 */

public class NativeAdLoader extends AdPositionStrategy {

    private static final String TAG = NativeAdLoader.class.getSimpleName();
    private NativeAdDelegate listenerDelegate;
    /**
     * Held weakly so the loader does not keep the activity alive; if it has been collected,
     * requestAd reports an error instead of loading.
     */
    private WeakReference<Activity> activityRef;
    private NativeAdSize adSize;

    public NativeAdLoader(AdPositionMeta meta) {
        super(meta);
    }

    public void loadNativeAd(Activity activity, NativeAdSize adSize, AuNativeAdListener listener) {
        this.adSize = adSize;
        activityRef = new WeakReference<>(activity);
        // Each call gets a new delegate bound to this call's listener.
        listenerDelegate = new NativeAdDelegate();
        listenerDelegate.setListener(listener);
        if (meta == null) {
            listenerDelegate.onNativeAdError("Can not load ad,please check the posId is correct");
        } else if (hasPositions()) {
            // Loading starts from the current value of currentIndex, which this method does not
            // reset.
            loadPosition(currentIndex);
        } else {
            listenerDelegate.onNativeAdError("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(final AdPosition adPosition) {
        // The delegate is told which position is being tried before the api is built.
        this.listenerDelegate.setAdPosition(adPosition);
        NativeAdApi api = NativeAdApiFactory.getInstance().createApi(adPosition);
        Log.i(TAG, "load ad className =" + adPosition + ", api =" + api);
        // A missing api counts as a failure and advances to the next platform; the error reaches
        // the caller only after every platform has failed.
        if (api == null) {
            failCount++;
            // For example, with positionCount 3, the third consecutive failure makes failCount 3,
            // so the error is reported and failCount goes back to 0.
            if (failCount >= positionCount) {
                this.listenerDelegate.onNativeAdError(AdErrorMessages.getNoPlatformFound(adPosition.platformName));
                failCount = 0;
            } else {
                moveToNext();
            }
            return;
        }

        // A missing activity is reported at once and is not counted in failCount, so no other
        // platform is tried.
        if (activityRef == null || activityRef.get() == null) {
            this.listenerDelegate.onNativeAdError("The parameter cannot be null");
            return;
        }
        api.preload(activityRef.get(), adPosition, adSize, new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View ad) {
                NativeAdLoader.this.listenerDelegate.onNativeAdLoaded(ad);
                // Success resets failCount so the next load counts failures from zero.
                failCount = 0;
                LogUtils.successLog(TAG, adPosition);
            }

            @Override
            public void onNativeAdError(String message) {
                failCount++;
                // Same counting rule as the missing-api case above, applied to an error from the
                // platform itself.
                LogUtils.failedLog(TAG, failCount, currentIndex, adPosition, message);
                if (failCount >= positionCount) {
                    NativeAdLoader.this.listenerDelegate.onNativeAdError(message);
                    failCount = 0;
                } else {
                    moveToNext();
                }
            }

            @Override
            public void onNativeAdExposure() {
                NativeAdLoader.this.listenerDelegate.onNativeAdExposure();
            }

            @Override
            public void onNativeAdClicked() {
                NativeAdLoader.this.listenerDelegate.onNativeAdClicked();
            }

            @Override
            public void onNativeAdClosed() {
                NativeAdLoader.this.listenerDelegate.onNativeAdClosed();
            }
        });
    }
}
