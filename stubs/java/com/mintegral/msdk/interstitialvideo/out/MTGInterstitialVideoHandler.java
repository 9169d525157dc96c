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

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void closed(boolean complete) {
        ((InterstitialVideoListener) listener).onAdClose(complete);
    }

    public void show() {
        play("M interstitial video " + unitId, PLAY_SECONDS);
    }
}
