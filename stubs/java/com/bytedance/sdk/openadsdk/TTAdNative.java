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

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /** Answers a request: an error or the served ads. */
    private interface Answer {
        void onError(int code, String message);

        void serve();
    }

    private final Activity activity;

    TTAdNative(Activity activity) {
        this.activity = activity;
    }

    private void request(final AdSlot slot, final Answer answer) {
        AdPlaceholder.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isInitialized()) {
                    answer.onError(ERROR_NOT_INITIALIZED, "sdk not initialized");
                } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    answer.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else {
                    answer.serve();
                }
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        request(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void serve() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new TTNativeExpressAd(activity, slot, interaction));
                }
                listener.onNativeExpressAdLoad(ads);
            }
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
        request(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void serve() {
                listener.onSplashAdLoad(new TTSplashAd(activity, slot.getCodeId()));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        request(slot, new Answer() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void serve() {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
            }
        });
    }
}
