/*
 * Stand-in for the Valretix ad aggregator core (platform "2" of the ad union): the splash callbacks
 * the core gives to the app. Replaces the outside aggregator SDK's listener type.
 */
package com.valretix;

public interface IValretixAdsListener {
    void onAdsReady(String ourBlockId);

    void onAdsPresent(String ourBlockId);

    void onAdsClick(String ourBlockId);

    void onAdsDismissed(String ourBlockId, ValretixAds.FinishState finishState);

    void onAdsFailure(String ourBlockId, ValretixAdsError error, String message);
}
