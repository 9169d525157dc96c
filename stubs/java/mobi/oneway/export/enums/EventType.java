/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the kinds of event its wrappers report.
 */
package mobi.oneway.export.enums;

public enum EventType {
    ready, adFail, close, show, reward, click, end
}
