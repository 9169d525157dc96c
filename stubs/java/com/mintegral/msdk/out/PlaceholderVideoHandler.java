/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk): what its rewarded and interstitial video
 * handlers share. load() answers after a short delay (refused for a unit or an SDK that the network
 * does not know); play() opens a full-screen placeholder for one loaded ad, and tells whether the
 * video was watched to its end when it closes. One load serves one show.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

import com.qq.e.comm.AdPlaceholder;

public abstract class PlaceholderVideoHandler {

    /** The callbacks that the rewarded and interstitial video listeners share. */
    public interface VideoListener {
        void onLoadSuccess(String unitId);

        void onVideoLoadSuccess(String unitId);

        void onVideoLoadFail(String error);

        void onAdShow();

        void onShowFail(String error);

        void onVideoAdClicked(String unitId);

        void onVideoComplete(String unitId);

        void onEndcardShow(String unitId);
    }

    protected final Activity activity;
    protected final String unitId;
    /** The listener that the game set, or null. */
    protected VideoListener listener;
    private boolean loaded;

    protected PlaceholderVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /** Tells the listener that the placeholder closed, watched to its end or not. */
    protected abstract void closed(boolean complete);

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

    protected void play(String title, int playSeconds) {
        if (listener == null) {
            return;
        }
        if (!loaded || activity.isFinishing()) {
            listener.onShowFail("no ad ready to show");
            return;
        }
        loaded = false;
        final boolean[] complete = {false};
        AdPlaceholder.showFullScreen(activity, title, playSeconds, new AdPlaceholder.Events() {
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
                closed(complete[0]);
            }
        });
    }
}
