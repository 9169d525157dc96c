package cn.m4399.ad.control.ui;

/**
 * The rewarded video in portrait (the manifest fixes the orientation).
 */
public class VideoPortActivityAlias extends RewardedVideoActivity {
}
