/*
 * Runnable that reports a raw ad event: it keeps the manager, category, name and parameters given
 * at construction and, when run, builds the full parameter map through
 * AnalyticsManager.buildCustomParams and sends it to AliyunAnalytics.
 */
package com.zeus.analytics.event;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * 广告事件
 * <p>
 * 1.上报
 */
class AdEventRawTask implements Runnable {

    final AnalyticsManager manager;
    final String category;
    final String eventName;
    final Map params;

    AdEventRawTask(AnalyticsManager manager, String category, String eventName, Map params) {
        this.manager = manager;
        this.category = category;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        // When AdjustAnalytics is not yet initialized the event is dropped without logging, not
        // retried.
        if (AdjustAnalytics.getInstance().isInitialized()) {
            Map map = manager.buildCustomParams(category, eventName, params);
            AliyunAnalytics.getInstance().trackEvent(map, "yunbu_ad_event");
            LogUtils.d(AnalyticsManager.tag, "[Ad Event] " + eventName);
        }
    }
}
