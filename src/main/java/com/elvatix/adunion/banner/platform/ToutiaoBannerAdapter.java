/*
 * Adapts the Bytedance open ad SDK's express banner to OnAuBannerAdListener. loadAd verifies the
 * activity and two SDK classes, creates a TTAdNative for the activity, and requests one express
 * banner. The ad that arrives replaces any previous one, receives interaction, dislike and
 * optional download listeners, and is rendered. The listener hears of a load only after rendering
 * succeeds. It hears of a failure from a request error, an empty list or a render failure. Clicks
 * also record a click stat, and choosing a dislike option is reported as a close.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;

import java.util.List;

public class ToutiaoBannerAdapter extends BannerPlatformAdapter {

    /**
     * Both class names are checked before any SDK call, so an absent SDK is reported through the
     * listener with the missing class in the message.
     */
    private static final String TT_AD_MANAGER_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdManager";

    private static final String TT_NATIVE_AD_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdNative";

    private TTAdNative adNative = null;

    private OnAuBannerAdListener adListener;

    private TTNativeExpressAd expressAd;

    @Override
    protected void loadAd(OnAuBannerAdListener listener) {
        // Stored before the checks because every later asynchronous callback reads this field, so
        // a newer loadAd changes which listener they reach.
        adListener = listener;
        Activity activity = getValidActivity();
        if (activity == null) {
            listener.onBannerFailed(AdErrorMessages.getAdLoadFailedMessage(
                    "Banner", "Activity is null"));
            return;
        }

        if (ClassUtils.isClassNotExists(TT_AD_MANAGER_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onBannerFailed(AdErrorMessages.
                        getAdLoadFailedMessage("Banner", AdErrorMessages.getPlatformNoAd(TT_AD_MANAGER_CLASS_NAME)));
            }
            return;
        }

        if (ClassUtils.isClassNotExists(TT_NATIVE_AD_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onBannerFailed(AdErrorMessages.
                        getAdLoadFailedMessage("Banner", AdErrorMessages.getPlatformNoAd(TT_NATIVE_AD_CLASS_NAME)));
            }
            return;
        }

        // A new TTAdNative is created on each load and bound to the activity current at that
        // moment.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadExpressAd(adPosition,activity);
    }

    private void loadExpressAd(AdPosition position,final Activity activity) {
        // Requests one ad; the express size of 320 by 50 and the image size of 640 by 100 share
        // the same 6.4 to 1 ratio.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320.0f, 50.0f)
                .setImageAcceptedSize(640, 100)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerFailed(AdErrorMessages.
                            getAdLoadFailedMessage("Banner", code, message));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is turned into a failure with a fixed message, so this case
                // still produces a callback.
                if (ads == null || ads.size() == 0) {
                    if (ObjectUtils.checkObjectNotNull(adListener)) {
                        adListener.onBannerFailed(AdErrorMessages.
                                getAdLoadFailedMessage("Banner", "ad list is empty"));
                    }
                    return;
                }
                // The previous ad is destroyed before it is replaced, so the adapter holds at most
                // one express ad at a time.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // The slide interval is set to 30 * 1000 = 30000 before rendering starts.
                expressAd.setSlideIntervalTime(30 * 1000);
                setInteractionListeners(activity,expressAd);
                // Rendering starts only after the listeners are attached, so the render result
                // reaches the callbacks set in setInteractionListeners.
                expressAd.render();
            }
        });
    }

    private void setInteractionListeners(final Activity activity,final TTNativeExpressAd ad) {
        // The view handed to the listener is the one given to onRenderSuccess, not one taken from
        // the loaded ad.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerClicked();
                    AdStatTracker.statAdClickEvent(adPosition,"1");
                }
            }

            // Left empty because the show stat is recorded in onRenderSuccess, so it counts
            // successful renders rather than this callback.
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerFailed(AdErrorMessages.getAdLoadFailedMessage("Banner", code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerLoaded(view);
                    AdStatTracker.statAdShowEvent(adPosition,"1");
                }
            }
        });

        // The dislike handler is attached to every ad, while the download listener below is
        // attached only for the interaction type checked there.
        setDislikeListener(activity,ad);

        // only download-type ads get a download listener
        if (ad.getInteractionType() == 4) {
            // Every download callback is empty, so download progress and installs are not
            // forwarded to the banner listener.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
            });
        }
    }

    //"不感兴趣"事件的回调
    private void setDislikeListener(Activity activity,final TTNativeExpressAd ad){
        // Picking any dislike option is reported to the listener as a close, and cancelling
        // reports nothing.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (ObjectUtils.checkObjectNotNull(adListener)) {
                    adListener.onBannerClosed();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
