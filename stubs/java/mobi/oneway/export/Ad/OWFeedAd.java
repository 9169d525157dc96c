/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the feed ad request.
 */
package mobi.oneway.export.Ad;

import android.content.Context;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.e.c;
import mobi.oneway.export.e.d;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.wrapper.FeedAdWrapper;

public class OWFeedAd {
    /**
     * Asks every feed network for ads; each answers through its own FeedAdWrapper.
     */
    public static void load(Context context, OWFeedAdListener listener) {
        List<c> networks = d.a(AdType.feed);
        if (networks.isEmpty()) {
            listener.onError(OnewaySdkError.CAMPAIGN_NO_FILL, "no FeedAd");
            return;
        }
        for (c network : networks) {
            network.a(context, new FeedAdWrapper(listener, AdType.feed, network.getSlotId()));
        }
    }
}
