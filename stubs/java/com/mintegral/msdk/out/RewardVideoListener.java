/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk): rewarded video callbacks.
 */
package com.mintegral.msdk.out;

public interface RewardVideoListener extends PlaceholderVideoHandler.VideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
