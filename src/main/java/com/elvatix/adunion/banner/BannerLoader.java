/*
 * Loads a banner for one configured ad position by stepping through the platform positions it
 * inherits from AdPositionStrategy. loadBanner stores the activity and wraps the caller's
 * listener. requestAd then builds a platform API for the current position and forwards that API's
 * callbacks. Each failure raises the shared failCount; while it is below positionCount the loader
 * calls moveToNext. When it reaches positionCount, the failure is reported once and the count is
 * reset, so a later load starts a fresh round.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.view.View;

import com.elvatix.adunion.ads.banner.api.AdPlatformApi;
import com.elvatix.adunion.strategy.AdPositionStrategy;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 一个代码位对应一个BannerLoader实例
 */
class BannerLoader extends AdPositionStrategy {
    private static final String TAG = BannerLoader.class.getSimpleName();

    /**
     * Held weakly so that a loader kept in a manager map does not hold on to a finished activity;
     * requestAd reads it again on each request.
     */
    private WeakReference<Activity> activityRef;
    private BannerCallback adListener;

    public BannerLoader(AdPositionMeta meta) {
        super(meta);
    }

    public void loadBanner(Activity activity, OnAuBannerAdListener listener) {
        this.activityRef=new WeakReference<Activity>(activity);
        // Each call replaces the wrapper, and the callbacks created in requestAd read this field,
        // so callbacks from an earlier request reach the newest wrapper.
        this.adListener = new BannerCallback(listener);
        if (this.meta == null) {
            this.adListener.onBannerFailed("Can not load ad,please check the posId is correct");
            return;
        }

        if (hasPositions()) {
            loadPosition(this.currentIndex);
        } else {
            this.adListener.onBannerFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(final AdPosition position) {
        final AdPlatformApi platformApi = PlatformManager.getInstance().createApi(position);
        if (platformApi == null) {
            // With positionCount 3, the first two misses call moveToNext, and the third reports
            // the missing platform and resets failCount to 0.
            if (++failCount >= positionCount) {
                adListener.onBannerFailed(AdErrorMessages.getNoPlatformFound(position.platformName));
                failCount = 0;
            } else {
                moveToNext();
            }
            return;
        }
        // If loadBanner never ran or the activity has been collected, the request stops here
        // without calling any listener.
        if (activityRef==null||activityRef.get()==null){
            return;
        }

        platformApi.loadBanner(activityRef.get(), position, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View bannerView) {
                adListener.onBannerLoaded(bannerView);
                failCount = 0;
                LogUtils.successLog(TAG, position);
            }

            @Override
            public void onBannerFailed(String errorMsg) {
                ++failCount;
                LogUtils.failedLog(TAG, failCount, BannerLoader.this.currentIndex, position, errorMsg);

                if (failCount >= positionCount) {
                    adListener.onBannerFailed(errorMsg);
                    //使该Banner重新进入轮询状态
                    failCount = 0;
                } else {
                    moveToNext();
                }
            }

            @Override
            public void onBannerClicked() {
                adListener.onBannerClicked();
            }

            @Override
            public void onBannerClosed() {
                adListener.onBannerClosed();
            }
        });
    }
}
