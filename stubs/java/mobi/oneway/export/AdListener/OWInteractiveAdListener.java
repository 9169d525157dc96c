/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the callbacks of an interactive ad.
 */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInteractiveAdListener {
    void onAdClose(String placementId, OnewayAdCloseType closeType);

    void onAdReady();

    void onAdShow(String placementId);

    void onReward(String placementId);

    void onSdkError(OnewaySdkError error, String message);
}
