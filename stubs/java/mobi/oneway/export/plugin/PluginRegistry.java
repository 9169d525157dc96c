/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the slots of each ad type and the per-type lock that lets only one slot report ready.
 */
package mobi.oneway.export.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.enums.AdType;

public class PluginRegistry {
    private static final Map<AdType, AtomicBoolean> locks = new EnumMap<>(AdType.class);

    public static List<AdPlugin> getPlugins(AdType type) {
        return new ArrayList<AdPlugin>(mobi.oneway.export.e.d.a(type));
    }

    public static AdPlugin getPlugin(int slotId, AdType type) {
        for (AdPlugin plugin : getPlugins(type)) {
            if (plugin.getSlotId() == slotId) {
                return plugin;
            }
        }
        return null;
    }

    public static synchronized AtomicBoolean getLock(AdType type) {
        AtomicBoolean lock = locks.get(type);
        if (lock == null) {
            lock = new AtomicBoolean(false);
            locks.put(type, lock);
        }
        return lock;
    }

    public static synchronized void setLock(AdType type, AtomicBoolean lock) {
        locks.put(type, lock);
    }

    public static boolean canUseAlternative(AdPlugin plugin, AdType type) {
        return plugin.isReady(type) && plugin.isAvailable(type);
    }
}
