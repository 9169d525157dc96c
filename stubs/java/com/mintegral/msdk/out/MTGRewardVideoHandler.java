/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk), replacing its rewarded video: load()
 * answers after a short delay; show() opens a full-screen placeholder that "plays" for
 * PLAY_SECONDS. The close reports whether the video was watched to the end (and then the reward);
 * one load serves one show.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

public class MTGRewardVideoHandler extends PlaceholderVideoHandler {

    public static final int PLAY_SECONDS = 4;

    private RewardVideoListener listener;
    private String rewardId;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
                listener.onAdClose(complete, complete ? rewardId : null, complete ? 1f : 0f);
            }
        };
    }

    public void show(String rewardId) {
        this.rewardId = rewardId;
        play("M rewarded video " + unitId, PLAY_SECONDS);
    }
}
