/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: the ad types of its networks.
 */
package mobi.oneway.export.enums;

public enum AdType {
    interactive, interstitial, interstitialimage, rewarded, splash, feed
}
