package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.NativeAdManager;
import com.elvatix.library.util.ThreadUtils;

/**
 * 聚合原生广告：构造即请求，广告视图通过 onNativeAdLoaded 交给调用方
 */
public class AdUnionNative {

    private final String posId;

    public AdUnionNative(final Activity activity, final String posId, final NativeAdSize adSize, final AuNativeAdListener listener) {
        this.posId = posId;
        // Posted, so a platform that answers at once does not call back before the caller holds
        // this instance.
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                NativeAdManager.getInstance().loadNativeAd(activity, posId, adSize, listener);
            }
        });
    }

    public void onAdDestroy() {
        NativeAdManager.getInstance().onDestroy(posId);
    }
}
