package com.zeus.sdk.ad.base;

/**
 * 广告类型，NONE 表示没有可用广告
 */
public enum AdType {
    NONE,
    SPLASH,
    BANNER,
    INTERSTITIAL,
    VIDEO,
    NATIVE
}
