/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: one ad slot (network) with its ready and busy marks and its cached feed ads.
 */
package mobi.oneway.export.plugin;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.feed.IFeedAd;

public class AdPlugin {
    private final int slotId;
    private final Set<AdType> busy = EnumSet.noneOf(AdType.class);
    private volatile boolean ready = false;
    private volatile List<IFeedAd> feedAds;

    public AdPlugin(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }

    public synchronized void setBusy(AdType type, boolean isBusy) {
        if (isBusy) {
            busy.add(type);
        } else {
            busy.remove(type);
        }
    }

    public synchronized boolean isAvailable(AdType type) {
        return !busy.contains(type);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady(AdType type) {
        return ready && isAvailable(type);
    }

    public boolean hasFeedAds() {
        return feedAds != null && !feedAds.isEmpty();
    }

    public List<IFeedAd> getFeedAds() {
        return feedAds;
    }

    public void cacheAds(List<IFeedAd> ads) {
        this.feedAds = ads;
    }
}
