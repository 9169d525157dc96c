/*
 * Stand-in for the Valretix ad aggregator core: exposure and click callbacks of a feed ad.
 * Replaces the outside aggregator SDK's type.
 */
package com.valretix.ads.api;

public interface FeedAdInteractionListener {
    void onAdShow(ValretixFeedAd ad);

    void onAdClicked(ValretixFeedAd ad);
}
