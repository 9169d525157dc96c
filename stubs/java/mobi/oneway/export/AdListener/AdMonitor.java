/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the callbacks of a full-screen ad.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface AdMonitor {
    void onAdClick(String placementId);

    void onAdClose(String placementId, OnewayAdCloseType closeType);

    void onAdFinish(String placementId, OnewayAdCloseType closeType, String sessionId);

    void onAdReady();

    void onAdShow(String placementId);

    void onSdkError(OnewaySdkError error, String message);
}
