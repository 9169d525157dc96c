/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk), replacing the network's ad
 * requests: each load answers after a short delay with placeholder ads, or with an error when the
 * SDK was not started or the slot has no code id.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public static final int ERROR_NOT_INITIALIZED = 40000;
    public static final int ERROR_NO_CODE_ID = 40006;

    /** What every load listener hears when the request is refused. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    /** Answers a request after a short delay: the listener hears the error, or serve runs. */
    private void request(final AdSlot slot, final ErrorListener listener, final Runnable serve) {
        AdPlaceholder.MAIN.postDelayed(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(ERROR_NOT_INITIALIZED, "sdk not initialized");
            } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                serve.run();
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        request(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNativeExpressAd(activity, slot, interaction));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        if (timeoutMs < AdPlaceholder.LOAD_DELAY_MS) {
            // The answer would come later than the caller is willing to wait.
            AdPlaceholder.MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, Math.max(0, timeoutMs));
            return;
        }
        request(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(activity, slot.getCodeId())));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        request(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
            listener.onRewardVideoCached();
        });
    }
}
