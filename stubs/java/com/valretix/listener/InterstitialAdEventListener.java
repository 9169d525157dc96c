/*
 * Stand-in for the Valretix ad aggregator core: the callbacks an interstitial platform adapter
 * (com.valretix.platform.interstitial) gives back to the core. Replaces the outside SDK's type.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

public interface InterstitialAdEventListener {
    void onCacheReady(String ourBlockId);

    void onAdShow(String ourBlockId, String platformName);

    void onAdClick(String ourBlockId);

    void onAdClose(String ourBlockId);

    void onAdFailed(String ourBlockId, ValretixAdsError error, String message);
}
