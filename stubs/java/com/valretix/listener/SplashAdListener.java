/*
 * Stand-in for the Valretix ad aggregator core: the callbacks a splash platform adapter
 * (com.valretix.platform.splash) gives back to the core. Replaces the outside SDK's type.
 */
package com.valretix.listener;

public interface SplashAdListener {
    void onAdsReady(String ourBlockId);

    void onAdsPresent(String ourBlockId);

    void onAdsClick(String ourBlockId);

    /**
     * @param reason 0 closed after showing, 2 show refused
     */
    void onAdsDismissed(String ourBlockId, int reason);

    void onAdsFailure(String ourBlockId, int code, String message);
}
