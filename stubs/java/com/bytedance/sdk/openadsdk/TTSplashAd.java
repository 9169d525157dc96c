/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk), replacing a splash ad: its
 * view is a placeholder box; once attached it is shown (reported once drawn) and counts
 * SHOW_SECONDS down to "time over"; the "×" skips it, a touch is a click.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.AdPlaceholder;

public class TTSplashAd {

    public static final int SHOW_SECONDS = 5;
    private static final int INTERACTION_BROWSER = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View splashView;
    private AdInteractionListener listener;
    private boolean finished;

    TTSplashAd(Activity activity, String codeId) {
        splashView = AdPlaceholder.boxWithClose(activity, "B splash " + codeId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(splashView, INTERACTION_BROWSER);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // shown once drawn, after the caller has set its listener
                AdPlaceholder.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && !finished) {
                            listener.onAdShow(v, INTERACTION_BROWSER);
                        }
                    }
                });
                AdPlaceholder.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished) {
                            finished = true;
                            if (listener != null) {
                                listener.onAdTimeOver();
                            }
                        }
                    }
                }, SHOW_SECONDS * 1000L);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
