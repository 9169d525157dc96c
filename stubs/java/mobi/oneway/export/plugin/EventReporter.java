/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the event reports its wrappers send to the OneWay server, which is not reachable; each report is written to the log instead.
 */
package mobi.oneway.export.plugin;

import android.util.Log;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;

public class EventReporter {
    private static final String TAG = "OnewaySdk";
    private final AdType type;
    private final AdPlugin slot;

    public EventReporter(AdType type, AdPlugin slot) {
        this.type = type;
        this.slot = slot;
    }

    public void report(EventType event, String message) {
        Log.i(TAG, "report " + type + " slot=" + (slot == null ? -1 : slot.getSlotId()) + " event=" + event
                + (message == null ? "" : " " + message));
    }

    public void report(EventType event, OnewaySdkError error, String message) {
        report(event, error + " " + message);
    }
}
