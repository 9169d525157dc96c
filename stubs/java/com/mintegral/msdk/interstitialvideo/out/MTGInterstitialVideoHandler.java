/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk), replacing its interstitial video: load()
 * answers after a short delay; show() opens a full-screen placeholder that "plays" for
 * PLAY_SECONDS and can be closed at any time. One load serves one show.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.PlaceholderVideoHandler;

public class MTGInterstitialVideoHandler extends PlaceholderVideoHandler {

    public static final int PLAY_SECONDS = 5;

    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected Calls calls() {
        if (listener == null) {
            return null;
        }
        return new Calls() {
            @Override
            public void loadFailed(String reason) {
                listener.onVideoLoadFail(reason);
            }

            @Override
            public void loaded() {
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }

            @Override
            public void showFailed(String reason) {
                listener.onShowFail(reason);
            }

            @Override
            public void shown() {
                listener.onAdShow();
            }

            @Override
            public void clicked() {
                listener.onVideoAdClicked(unitId);
            }

            @Override
            public void completed() {
                listener.onVideoComplete(unitId);
                listener.onEndcardShow(unitId);
            }

            @Override
            public void closed(boolean complete) {
                listener.onAdClose(complete);
            }
        };
    }

    public void show() {
        play("M interstitial video " + unitId, PLAY_SECONDS);
    }
}
