/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk), replacing its rewarded video: load()
 * answers after a short delay; show() opens a full-screen placeholder that "plays" for
 * PLAY_SECONDS. The close reports whether the video was watched to the end (and then the reward);
 * one load serves one show.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

import com.qq.e.comm.AdPlaceholder;

public class MTGRewardVideoHandler {

    public static final int PLAY_SECONDS = 4;

    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(final String rewardId) {
        if (listener == null) {
            return;
        }
        if (!loaded || activity.isFinishing()) {
            listener.onShowFail("no ad ready to show");
            return;
        }
        loaded = false;
        final boolean[] complete = {false};
        AdPlaceholder.showFullScreen(activity, "M rewarded video " + unitId, PLAY_SECONDS, new AdPlaceholder.Events() {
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
                listener.onAdClose(complete[0], complete[0] ? rewardId : null, complete[0] ? 1f : 0f);
            }
        });
    }
}
