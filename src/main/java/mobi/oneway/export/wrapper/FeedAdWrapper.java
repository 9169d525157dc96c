/*
 * Relays feed ad loads and errors from one slot to the app listener. Each slot's loaded ads are
 * cached on its plugin, so a single app callback can deliver whichever slot's ads exist. onAdLoad
 * and onError both mark the slot ready, then shouldForward decides whether this callback is the
 * one that reaches the delegate.
 */
package mobi.oneway.export.wrapper;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;
import mobi.oneway.export.plugin.AdPlugin;

public class FeedAdWrapper extends BaseAdWrapper implements OWFeedAdListener {
    private OWFeedAdListener delegate;

    public FeedAdWrapper(OWFeedAdListener feedAdListener, AdType type, int slotId) {
        super(type, slotId);
        delegate = feedAdListener;
    }

    /**
     * Forwards when there is one slot, when exactly one plugin is ready, or when every other slot
     * already holds feed ads. Example with three slots: if two report ready, this forwards only
     * when both other slots return true from hasFeedAds.
     */
    private boolean shouldForward() {
        boolean result = false;
        if (slots.size() == 1) {
            return true;
        } else {
            int readyPlugins = 0;
            for (AdPlugin p : slots) {
                if (p.isReady(type)) {
                    readyPlugins++;
                }
            }
            if (readyPlugins == 1) {
                return true;
            } else {
                result = true;
                // every other slot must already hold feed ads
                for (AdPlugin p : slots) {
                    if (p.getSlotId() != slotId) {
                        if (!p.hasFeedAds()) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Takes the first non-null list in slots order, which may belong to a different slot than the
     * caller; returns null when no slot has ads.
     */
    private List<IFeedAd> findLoadedAds() {
        for (AdPlugin p : slots) {
            List<IFeedAd> fads = p.getFeedAds();
            if (fads != null) {
                return fads;
            }
        }
        return null;
    }

    @Override
    public void onAdLoad(List<IFeedAd> feedAds) {
        // Ads are cached before shouldForward runs, so findLoadedAds can already see this slot's
        // list.
        slot.cacheAds(feedAds);
        slot.setReady(true);
        eventReporter.report(EventType.ready, null);
        if (shouldForward()) {
            delegate.onAdLoad(findLoadedAds());
        }
    }

    @Override
    public void onError(OnewaySdkError error, String msg) {
        eventReporter.report(EventType.adFail, error, msg);
        markFailed();
        // The failed slot is still marked ready before the forwarding check.
        slot.setReady(true);
        if (shouldForward()) {
            List<IFeedAd> fads = findLoadedAds();
            // If any slot has cached ads, the app gets them as a load instead of this slot's
            // error.
            if (fads != null) {
                delegate.onAdLoad(fads);
            } else {
                delegate.onError(error, msg);
            }
        }
    }
}
