/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk), replacing a rewarded video:
 * showRewardVideoAd opens a full-screen placeholder that "plays" for PLAY_SECONDS; playing to the
 * end completes the video and verifies the reward, the close button closes it at any time.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.qq.e.comm.AdPlaceholder;

public class TTRewardVideoAd {

    public static final int PLAY_SECONDS = 4;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        AdPlaceholder.showFullScreen(activity, "B rewarded video " + codeId, PLAY_SECONDS, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward");
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }
        });
    }
}
