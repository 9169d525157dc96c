/*
 * Adapts the QQ unified banner SDK to OnAuBannerAdListener. loadAd checks that an activity exists
 * and that the SDK class can be found, then builds a fresh UnifiedBannerView with this adapter as
 * its listener and starts loading. The SDK calls back into the same instance. That instance
 * forwards failure, load, close and leave-application events to the stored listener and records
 * show and click stats.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class QqBannerAdapter extends BannerPlatformAdapter implements
        UnifiedBannerADListener {
    /**
     * Checked by name before any SDK view is created, so an absent SDK is reported to the listener
     * with this class name in the message.
     */
    private static final String UNIFIED_BANNER_CLASS_NAME = "com.qq.e.ads.banner2.UnifiedBannerView";
    private UnifiedBannerView bannerView = null;
    private OnAuBannerAdListener adListener;
    private Activity activity;

    @Override
    protected void loadAd(OnAuBannerAdListener listener) {
        activity = getValidActivity();
        adListener = listener;
        if (activity == null) {
            // This path calls the listener without the null check used below, so a non-null
            // listener is required here.
            listener.onBannerFailed(AdErrorMessages.getAdLoadFailedMessage(
                    "Banner", "Activity is null"));
            return;
        }

        if (ClassUtils.isClassNotExists(UNIFIED_BANNER_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onBannerFailed(AdErrorMessages.
                        getAdLoadFailedMessage("Banner", AdErrorMessages.getPlatformNoAd(UNIFIED_BANNER_CLASS_NAME)));
            }
            return;
        }

        createBannerView().loadAD();
    }

    /**
     * Any previous view is detached from its parent and destroyed before a new one is built, so
     * the adapter keeps at most one view.
     */
    private UnifiedBannerView createBannerView() {
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
        }
        // The app id comes from the platform data looked up by platform name, and the position id
        // comes from the inherited adPosition.
        PlatformData platformData = AdConfigManager.getPlatformData(adPosition.platformName);
        bannerView = new UnifiedBannerView(activity, platformData.appId, adPosition.positionId, this);
        return bannerView;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        // A null error returns here, and the listener then hears nothing for this request.
        if (adError == null) return;

        if (ObjectUtils.checkObjectNotNull(adListener)) {
            adListener.onBannerFailed(AdErrorMessages.getAdLoadFailedMessage("Banner", adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onADReceive() {
        // Delivery of the loaded view and the show stat run on the main thread; the view passed is
        // whatever bannerView holds when the runnable runs.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerLoaded(bannerView);
                    AdStatTracker.statAdShowEvent(adPosition, "1");
                }
            }
        };
        ThreadUtils.runOnMainThread(action);

    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {
        if (ObjectUtils.checkObjectNotNull(adListener)) {
            adListener.onBannerClosed();
        }
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
        // Clicks are reported and counted from this callback, while onADClicked above does
        // nothing.
        if (ObjectUtils.checkObjectNotNull(adListener)) {
            adListener.onBannerClicked();
            AdStatTracker.statAdClickEvent(adPosition,"1");
        }
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }

}
