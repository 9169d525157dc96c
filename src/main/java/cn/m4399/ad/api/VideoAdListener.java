package cn.m4399.ad.api;

import cn.m4399.support.Logger;

/**
 * Events of a rewarded video. onVideoPlayCompleted comes only when the video played to its end:
 * that is the moment the reward is earned.
 */
public class VideoAdListener extends AdListener {
    public void onVideoPlayerCreated() {
        Logger.debug("Video player created");
    }

    public void onVideoPlayStart() {
        Logger.debug("Video play start");
    }

    public void onVideoPlayCompleted() {
        Logger.debug("Video play completed");
    }
}
