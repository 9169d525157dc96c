package cn.m4399.ad.control.ui;

/**
 * The rewarded video in landscape (the manifest fixes the orientation).
 */
public class VideoLandActivityAlias extends RewardedVideoActivity {
}
