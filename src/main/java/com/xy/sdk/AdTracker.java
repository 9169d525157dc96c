package com.xy.sdk;

/**
 * Tracker reports of one ad, used by VideoController.
 */
interface AdTracker {
    void trackVideo(String trackerName, VideoController.Metadata metadata);

    void reportTrackers(String trackerName);

    boolean hasVideo();
}
