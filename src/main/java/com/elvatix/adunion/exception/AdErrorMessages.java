package com.elvatix.adunion.exception;

import com.elvatix.adunion.core.constant.Platform;

/**
 * 广告加载失败时返回给调用方的错误信息
 */
public class AdErrorMessages {

    public static String getNoPlatformFound(String platform) {
        return "Not found the target ad platform: " + platform + "(" + Platform.getPlatformName(platform) + ")";
    }

    public static String getPlatformNoAd(String className) {
        return "platform no ad, " + className + " not found";
    }

    public static String getAdLoadFailedMessage(String adKind, String msg) {
        return adKind + " ad load failed: " + msg;
    }

    public static String getAdLoadFailedMessage(String adKind, int code, String msg) {
        return adKind + " ad load failed: code=" + code + ", msg=" + msg;
    }
}
