package com.zeus.sdk.ad.base;

/**
 * 广告渠道
 */
public enum AdChannel {
    M4399_AD("m4399");

    private final String platform;

    AdChannel(String platform) {
        this.platform = platform;
    }

    /**
     * 渠道在平台配置中的名称（ad.名称.键）
     */
    public String getPlatform() {
        return platform;
    }
}
