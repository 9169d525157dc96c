/*
 * Runnable that sends one ad event, built by AnalyticsManager.buildAdParams, to the Aliyun
 * yunbu_ad_event table. The event is dropped silently unless Adjust analytics finished init, so a
 * channel excluded by PublishChannelList or a missing Adjust plugin also suppresses ad reporting.
 */
package com.zeus.analytics.event;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class AdEventTask implements Runnable {

    final AnalyticsManager tracker;
    final AdEvent event;

    AdEventTask(AnalyticsManager tracker, AdEvent adEvent) {
        this.tracker = tracker;
        this.event = adEvent;
    }

    @Override
    public void run() {
        if (AdjustAnalytics.getInstance().isInitialized()) {
            Map<String, String> data = tracker.buildAdParams(event);

            AliyunAnalytics.getInstance().trackEvent(data, "yunbu_ad_event");
            LogUtils.d(AnalyticsManager.tag, "[Ad Event] " + event.getAdEvent());
        }
    }
}
