package cn.m4399.ad.api;

import cn.m4399.support.Logger;

/**
 * Display events of an ad. Override the ones of interest; the defaults only log.
 */
public class AdListener {
    public void onAdImpressed() {
        Logger.debug("Ad impressed");
    }

    public void onAdClicked() {
        Logger.debug("Ad clicked");
    }

    public void onAdDismissed() {
        Logger.debug("Ad dismissed");
    }

    public void onAdError(String message) {
        Logger.debug("Ad error: %s", message);
    }

    public void onAdHided(boolean hidden) {
        Logger.debug("Ad hided: %s", hidden);
    }
}
