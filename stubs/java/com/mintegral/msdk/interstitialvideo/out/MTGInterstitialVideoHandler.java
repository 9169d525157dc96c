/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk), replacing its interstitial video: load()
 * answers after a short delay; show() opens a full-screen placeholder that "plays" for
 * PLAY_SECONDS and can be closed at any time. One load serves one show.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.qq.e.comm.AdPlaceholder;

public class MTGInterstitialVideoHandler {

    public static final int PLAY_SECONDS = 5;

    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = false;
        AdPlaceholder.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                String refusal = MIntegralSDKFactory.getMIntegralSDK().refusal(unitId);
                if (listener == null) {
                    return;
                }
                if (refusal != null) {
                    listener.onVideoLoadFail(refusal);
                    return;
                }
                loaded = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    public void show() {
        if (listener == null) {
            return;
        }
        if (!loaded || activity.isFinishing()) {
            listener.onShowFail("no ad ready to show");
            return;
        }
        loaded = false;
        final boolean[] complete = {false};
        AdPlaceholder.showFullScreen(activity, "M interstitial video " + unitId, PLAY_SECONDS, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onVideoAdClicked(unitId);
            }

            @Override
            public void onComplete() {
                complete[0] = true;
                listener.onVideoComplete(unitId);
                listener.onEndcardShow(unitId);
            }

            @Override
            public void onClose() {
                listener.onAdClose(complete[0]);
            }
        });
    }
}
