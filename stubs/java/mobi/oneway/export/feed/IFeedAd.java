/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: one loaded feed ad.
 */
package mobi.oneway.export.feed;

import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;

public interface IFeedAd {
    List<String> getImages();

    String getTitle();

    String getIconImage();

    /**
     * The creative kind; 1 for image and text.
     */
    int getType();

    /**
     * Puts the ad's view into container and reports its exposure and clicks to listener.
     */
    void handleAdEvent(ViewGroup container, OWFeedAdEventListener listener);
}
