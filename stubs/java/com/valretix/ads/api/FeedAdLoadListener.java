/*
 * Stand-in for the Valretix ad aggregator core: result of a feed ad request.
 * Replaces the outside aggregator SDK's type.
 */
package com.valretix.ads.api;

import java.util.List;

public interface FeedAdLoadListener {
    void onAdLoaded(List<ValretixFeedAd> ads);

    void onAdError(int code, String message);
}
