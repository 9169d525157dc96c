package com.xy.sdk;

/**
 * 视频播放状态回调监听器
 */
public interface VideoListener {
    void onVideoLoad(VideoController.Metadata metadata);

    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoEnd();

    void onVideoBreak();

    void onVideoError();

    void onVideoTimeUpdate(double currentTime, double duration);

    void onVideoVolumeChange(double volume, boolean muted);
}
