/*
 * Implements NativeAdApi on top of NativeExpressAD and acts as its own SDK listener. preload
 * checks that the SDK class exists, works out the ad size, creates the NativeExpressAD once and
 * requests one ad. onADLoaded keeps the first returned view, releases the previous one and renders
 * it; the view reaches the listener only in onRenderSuccess. SDK errors, an empty list and render
 * failures become onNativeAdError. Exposures and clicks are forwarded and recorded through
 * AdStatTracker.
 */
package com.elvatix.adunion.nativead.gdt;

import android.app.Activity;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.api.NativeAdApi;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 该类依赖于com.qq.e.ads.nativ.NativeExpressAD，如果项目中无gdt sdk，不能编译
 * 目前只返回一个，如果列表广告需要，可以支持返回多个广告
 */

public class GdtNativeAd implements NativeAdApi, NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "GdtNativeExpressAd";
    /**
     * Checked by reflection so a host app without this SDK gets an error callback instead of a
     * class-loading failure.
     */
    private static final String NATIVE_EXPRESS_AD_CLASS = "com.qq.e.ads.nativ.NativeExpressAD";

    private AuNativeAdListener listener;
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView adView;
    private AdPosition adPosition;

    @Override
    public void preload(Activity activity, AdPosition adPosition, NativeAdSize adSize, final AuNativeAdListener listener) {
        this.listener = listener;
        this.adPosition = adPosition;
        if (ClassUtils.isClassNotExists(NATIVE_EXPRESS_AD_CLASS)) {
            if (listener != null) {
                listener.onNativeAdError(AdErrorMessages.getAdLoadFailedMessage("Native", AdErrorMessages.getPlatformNoAd(NATIVE_EXPRESS_AD_CLASS)));
            }
            return;
        }

        // Fallback size used when the caller passes no NativeAdSize; otherwise the caller's width
        // and height are used.
        ADSize adSizeGdt = new ADSize(-1, -2);
        // 未指定尺寸时使用默认值
        if (adSize != null) {
            adSizeGdt = new ADSize(adSize.getWidth(), adSize.getHeight());
        }
        // The SDK needs the appId configured for the position's platform as well as the position
        // id.
        PlatformData platformData = AdConfigManager.getPlatformData(adPosition.platformName);
        // Built only on the first preload; later calls reuse it with the first call's activity,
        // size, appId and positionId, while listener and adPosition are replaced each time.
        if (nativeExpressAd == null) {
            nativeExpressAd = new NativeExpressAD(activity, adSizeGdt, platformData.appId, adPosition.positionId, this);
        }
        load();
    }

    public void load() {
        if (null != nativeExpressAd) {
            // Requests a single ad; before preload has built nativeExpressAd this does nothing.
            nativeExpressAd.loadAD(1);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogUtils.i(TAG, "ad size = " + list.size());
        if (null != list && list.size() > 0) {
            // 释放前一个NativeExpressADView的资源
            if (adView != null) {
                adView.destroy();
            }
            // Only the first view is used even if the list holds more.
            adView = list.get(0);
            // The view is handed to the listener in onRenderSuccess, not right after render()
            // starts. A render failure is reported as an error instead.
            adView.render();
        } else if (listener != null) {
            listener.onNativeAdError(AdErrorMessages.getAdLoadFailedMessage("Native", "ad list is empty"));
        }
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        if (listener != null) {
            if (adError != null) {
                // The SDK code and message go into the error text; a null AdError gets a fixed
                // message instead.
                listener.onNativeAdError(AdErrorMessages.getAdLoadFailedMessage("Native", adError.getErrorCode(), adError.getErrorMsg()));
            } else {
                listener.onNativeAdError(AdErrorMessages.getAdLoadFailedMessage("Native", "未知错误"));
            }
        }
    }

    @Override
    public void onADClosed(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            listener.onNativeAdClosed();
        }
    }

    @Override
    public void onADExposure(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            listener.onNativeAdExposure();
            // The exposure is recorded only while a listener is set, as is the click below.
            AdStatTracker.statAdShowEvent(adPosition, "4");
        }
    }

    @Override
    public void onADClicked(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            listener.onNativeAdClicked();
            AdStatTracker.statAdClickEvent(adPosition, "4");
        }
    }

    @Override
    public void onADLeftApplication(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
        if (null != listener) {
            listener.onNativeAdError(AdErrorMessages.getAdLoadFailedMessage("Native", "native ad render fail"));
        }
    }

    @Override
    public void onRenderSuccess(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
        if (listener != null) {
            // Passes the rendered view the SDK hands back, which the caller can then add to its
            // layout.
            listener.onNativeAdLoaded(nativeExpressADView);
        }
    }

    @Override
    public void onADCloseOverlay(com.qq.e.ads.nativ.NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onAdDestroy() {
        // 释放NativeExpressADView的资源
        if (adView != null) {
            // Releases the view from the last load, if one was kept.
            adView.destroy();
        }
    }
}
