/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the list of its networks per ad type (here the one stand-in network) and the per-type state reset.
 */
package mobi.oneway.export.e;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.plugin.PluginRegistry;

public class d {
    private static List<c> networks;

    public static synchronized List<c> a(AdType type) {
        if (networks == null) {
            networks = new ArrayList<>();
            networks.add(new StandInNetwork(1));
        }
        List<c> result = new ArrayList<>();
        for (c network : networks) {
            if (network.b(type)) {
                result.add(network);
            }
        }
        return result;
    }

    /** Starts a new round for the type: the ready lock is replaced. */
    public static void a(AdType type, AtomicBoolean lock) {
        PluginRegistry.setLock(type, lock);
    }
}
