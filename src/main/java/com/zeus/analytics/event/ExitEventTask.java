/*
 * Runnable that builds an exit play record with an empty launch type, no session flag and a zero
 * play count, and sends it to the Aliyun user-event table.
 */
package com.zeus.analytics.event;

import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class ExitEventTask implements Runnable {

    final AnalyticsManager tracker;

    ExitEventTask(AnalyticsManager tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // 数据点格式化
        Map<String, String> data = tracker.buildPlayParams("exit", "", false, 0);

        AliyunAnalytics.getInstance().trackEvent(data, "yunbu_user_event");

        LogUtils.d(AnalyticsManager.tag, "[Play Event] exit");
    }
}
