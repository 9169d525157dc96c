/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its rewarded video: loadAD answers after
 * a short delay (ad data, then the cached video); the ad expires 30 minutes after loading and can
 * be shown once. showAD opens a full-screen placeholder that "plays" for PLAY_SECONDS; playing to
 * the end completes the video and grants the reward, the close button closes it at any time.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.AdPlaceholder;
import com.qq.e.comm.QqAd;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD extends QqAd<RewardVideoADListener> {

    public static final int PLAY_SECONDS = 4;
    private static final long EXPIRE_MS = 30 * 60 * 1000L;
    private static final int ERROR_NOT_READY = 5002;

    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        super(activity, appId, posId, listener);
    }

    public void loadAD() {
        loaded = false;
        request();
    }

    @Override
    protected void refused(AdError error) {
        listener.onError(error);
    }

    @Override
    protected void served() {
        loaded = true;
        shown = false;
        expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown || SystemClock.elapsedRealtime() >= expireTimestamp || activity.isFinishing()) {
            listener.onError(new AdError(ERROR_NOT_READY, "no ad ready to show"));
            return;
        }
        shown = true;
        AdPlaceholder.showFullScreen(activity, "Q rewarded video " + posId, PLAY_SECONDS, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                listener.onReward();
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }
        });
    }
}
