/*
 * Loads one interstitial express ad through TTAdSdk and shows it when asked, reporting results
 * through the inherited delegate. loadInterstitial stores the activity and position and checks
 * that the SDK classes are present. It then requests a single ad, whose load callback keeps the ad
 * in expressAd, attaches interaction listeners and starts rendering. The delegate hears that the
 * ad is loaded only when rendering succeeds, so show() is meant to follow that callback; onDestroy
 * releases the stored ad. Dismiss and show events are also recorded through AdStatTracker.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;

import java.util.List;

public class TtInterstitialAd extends BaseInterstitialAd {

    /**
     * Both class names are checked by reflection before any TTAdSdk call, so a host app without
     * the SDK gets a failure callback instead of a class-loading error.
     */
    private static final String TT_AD_MANAGER_CLASS = "com.bytedance.sdk.openadsdk.TTAdManager";
    private static final String TT_AD_NATIVE_CLASS = "com.bytedance.sdk.openadsdk.TTAdNative";

    /**
     * Rebuilt by every load that passes the class checks, using that load's activity.
     */
    private TTAdNative adNative = null;
    private TTNativeExpressAd expressAd;
    private Activity activity;
    private AdPosition adPosition;

    @Override
    public void loadInterstitial(Activity activity, AdPosition adPosition, OnAuInterstitialAdListener listener) {
        // Kept in fields because show() needs the activity and the listener callbacks pass
        // adPosition to the stat tracker long after this method returns.
        this.adPosition = adPosition;
        this.activity = activity;
        // The delegate gets the listener and position before the class checks, so later SDK
        // callbacks for this load reach this caller.
        delegate.setListener(listener);
        delegate.setAdPosition(adPosition);
        // A missing class is reported to the listener directly, not through the delegate; with a
        // null listener nothing is reported and no load happens.
        if (ClassUtils.isClassNotExists(TT_AD_MANAGER_CLASS)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", AdErrorMessages.getPlatformNoAd(TT_AD_MANAGER_CLASS)));
            }
        } else if (ClassUtils.isClassNotExists(TT_AD_NATIVE_CLASS)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", AdErrorMessages.getPlatformNoAd(TT_AD_NATIVE_CLASS)));
            }
        } else {
            adNative = TTAdSdk.getAdManager().createAdNative(activity);
            loadExpressAd(adPosition);
        }
    }

    private void loadExpressAd(AdPosition adPosition) {
        // Asks for exactly one ad, which matches the load callback reading only ads.get(0); the
        // express view size is 300 by 300 and the image size 640 by 640.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .setImageAcceptedSize(640, 640)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK error code and message are folded into the failure text passed to the
                // delegate.
                delegate.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is reported to the delegate as a load failure.
                if (ads == null || ads.size() == 0) {
                    delegate.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", "No ad returned"));
                    return;
                }
                // The ad is kept in a field for show(); a later load destroys the earlier one
                // before replacing it.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Listeners are bound before render() so that the render success or failure
                // callback for this ad is not missed.
                bindAdListeners(expressAd);
                // Rendering finishes asynchronously; its outcome arrives in onRenderSuccess or
                // onRenderFail of the listener bound above.
                expressAd.render();
            }
        });
    }

    private void bindAdListeners(TTNativeExpressAd TTAd) {
        TTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // After telling the delegate, the dismissed ad's view is detached from whatever
                // parent holds it; show() does the same detach before showing again.
                delegate.onInterstitialClosed();
                AdStatTracker.statAdRequestEvent(adPosition, "3");
                ViewGroup expressParent = (ViewGroup) TTAd.getExpressAdView().getParent();
                if (expressParent != null) {
                    expressParent.removeView(TTAd.getExpressAdView());
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                delegate.onInterstitialClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                // 广告成功展示
                AdStatTracker.statAdShowEvent(adPosition, "3");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure after a successful load reaches the caller as a load failure,
                // so no loaded callback follows for this ad.
                delegate.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", code, msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The only place a successful load is reported, which means the ad has been
                // rendered and is ready for show().
                delegate.onInterstitialLoaded();
            }
        });

        // 下载类广告
        if (TTAd.getInteractionType() == 4) {
            // A download listener is attached only when getInteractionType() returns 4.
            TTAd.setDownloadListener(new TTAppDownloadListener() {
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

    @Override
    public void show() {
        // Calling show() before an ad has loaded, or without a stored activity, reports a load
        // failure through the delegate rather than throwing.
        if (expressAd == null || activity == null) {
            delegate.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial", "AD not ready now!"));
        } else {
            // The express view is taken out of any earlier parent before showInteractionExpressAd.
            if (expressAd.getExpressAdView().getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) expressAd.getExpressAdView().getParent();
                viewGroup.removeView(expressAd.getExpressAdView());
            }
            expressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad from the last successful load, if any.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

}
