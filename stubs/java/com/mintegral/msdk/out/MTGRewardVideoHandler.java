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

    private String rewardId;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void closed(boolean complete) {
        ((RewardVideoListener) listener).onAdClose(complete, complete ? rewardId : null, complete ? 1f : 0f);
    }

    public void show(String rewardId) {
        this.rewardId = rewardId;
        play("M rewarded video " + unitId, PLAY_SECONDS);
    }
}
