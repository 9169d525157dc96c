/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: a full-screen ad listener.
 */
package mobi.oneway.export.AdListener;

public interface OWRewardedAdListener extends AdMonitor {
}
