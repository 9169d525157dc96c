/*
 * Runnable that sends one named login event to the Aliyun user-event table, using
 * AnalyticsManager.buildUserParams for the common fields.
 */
package com.zeus.analytics.event;

import android.text.TextUtils;

import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class LoginEventTask implements Runnable {

    final AnalyticsManager tracker;
    final String eventName;
    final LoginEventInfo info;

    LoginEventTask(AnalyticsManager tracker, String name, LoginEventInfo info) {
        this.tracker = tracker;
        this.eventName = name;
        this.info = info;
    }

    @Override
    public void run() {
        Map<String, String> data = tracker.buildUserParams(eventName);
        // Only these two failure names get a detail field, and only when info holds a non-empty
        // detail; other event names never read info.
        if (("login_failed").equals(eventName)
                || ("login_channel_failed").equals(eventName)) {
            // 登录失败，填充失败详情
            if (!TextUtils.isEmpty(info.getDetail())) {
                data.put("detail", info.getDetail());
            }
        }


        AliyunAnalytics.getInstance().trackEvent(data, "yunbu_user_event");

        LogUtils.d(AnalyticsManager.tag, "[User Event] " + eventName);
    }
}
