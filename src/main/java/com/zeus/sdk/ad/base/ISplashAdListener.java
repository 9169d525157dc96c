package com.zeus.sdk.ad.base;

/**
 * 开屏广告回调
 */
public interface ISplashAdListener {

    void onAdShow(AdChannel adChannel);

    void onAdClose();

    void onAdFailed(String msg);

    void onAdClick();
}
