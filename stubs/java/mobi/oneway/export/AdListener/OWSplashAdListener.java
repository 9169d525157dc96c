/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the callbacks of a splash ad.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdClick();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();

    void onAdShow();
}
