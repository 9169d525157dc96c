/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: its error kinds.
 */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    CAMPAIGN_NO_FILL, SHOW_ERROR
}
