/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk), replacing an express ad: a
 * banner (a placeholder box with a "×" that reports "not interested", shown when attached to a
 * window) or an interstitial (render, then showInteractionExpressAd opens a full-screen
 * placeholder whose close dismisses it). A touch is a click; the ads open a page (interaction
 * type 3), so no download is started.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.AdPlaceholder;

public class TTNativeExpressAd {

    /** Interaction type of the served ads: open a landing page. */
    private static final int INTERACTION_BROWSER = 3;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Activity activity;
    private final AdSlot slot;
    private final boolean interaction;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private int slideIntervalTime;
    private View expressView;
    private boolean destroyed;

    TTNativeExpressAd(Activity activity, AdSlot slot, boolean interaction) {
        this.activity = activity;
        this.slot = slot;
        this.interaction = interaction;
    }

    public void setSlideIntervalTime(int intervalMs) {
        slideIntervalTime = intervalMs;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void render() {
        if (listener == null) {
            return;
        }
        if (destroyed) {
            listener.onRenderFail(expressView, "ad destroyed", 1);
            return;
        }
        String text = (interaction ? "B interstitial " : "B banner ") + slot.getCodeId();
        expressView = AdPlaceholder.boxWithClose(activity, text, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(expressView, INTERACTION_BROWSER);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
            }
        });
        expressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!interaction && !destroyed) {
                    listener.onAdShow(v, INTERACTION_BROWSER);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
    }

    public void showInteractionExpressAd(Activity activity) {
        if (expressView == null || destroyed || listener == null) {
            return;
        }
        AdPlaceholder.showFullScreen(activity, "B interstitial " + slot.getCodeId(), 0, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                listener.onAdShow(expressView, INTERACTION_BROWSER);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(expressView, INTERACTION_BROWSER);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
