/*
 * Runnable that binds the user id (held in the field channel) to the stored play record and then
 * sends a launch report that LaunchEventTask deferred. It creates the record if none exists and
 * rewrites the user id only when it changed. It sends the launch only while the tracker's paused
 * flag is set, clearing the flag first so the launch goes out once.
 */
package com.zeus.analytics.event;

import com.zeus.analytics.event.record.entity.PlayRecord;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class LaunchRecordTask implements Runnable {

    final AnalyticsManager tracker;
    final String channel;

    LaunchRecordTask(AnalyticsManager tracker, String channel) {
        this.tracker = tracker;
        this.channel = channel;
    }

    @Override
    public void run() {
        // This default count of 1 is reported when there is no store or no existing record.
        int playTimes = 1;
        // [Begin]渠道绑定记录
        if (tracker.recordStore != null) {
            PlayRecord record = tracker.recordStore.getPlayRecord();
            if (record != null) {
                playTimes = record.getPlayTimes();

                if (!channel.equals(record.getUserId())) {
                    // 渠道有变化，更新渠道信息
                    record.setUserId(channel);
                    tracker.recordStore.update(record);
                }

            } else {
                record = new PlayRecord();
                record.setUserId(channel);
                tracker.recordStore.insert(record);
            }


        }
        // [End]渠道绑定记录


        if (tracker.paused) {
            tracker.paused = false;

            // 渠道号绑定成功，才上报
            Map<String, String> data = tracker.buildPlayParams("launch", tracker.launchType.getType(), tracker.sessionActive, playTimes);

            AliyunAnalytics.getInstance().trackEvent(data, "yunbu_user_event");

            LogUtils.d(AnalyticsManager.tag, "[Play Event] launch");
        }

    }
}
