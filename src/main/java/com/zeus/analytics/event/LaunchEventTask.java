/*
 * Runnable that records an app launch in the local play record and reports it once a user id is
 * bound. It reads a guard record from up to three places, then updates the play count, first
 * launch time, version and paid flag in the tracker's record store. If the stored record already
 * has a user id, the launch goes to the Aliyun user-event table at once. Otherwise paused is set,
 * and LaunchRecordTask sends the launch later using the launchType and sessionActive written here.
 */
package com.zeus.analytics.event;

import android.text.TextUtils;

import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.event.record.entity.PlayRecord;
import com.zeus.core.ZeusSDK;
import com.zeus.core.security.guard.PackageGuard;
import com.zeus.core.security.guard.entity.GuardRecord;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class LaunchEventTask implements Runnable {

    final AnalyticsManager tracker;
    final LaunchType launchType;

    LaunchEventTask(AnalyticsManager tracker, LaunchType launchType) {
        this.tracker = tracker;
        this.launchType = launchType;
    }

    @Override
    public void run() {
        // 1.PackageGuard start
        GuardRecord guardRecord = PackageGuard.readPrimary(tracker.context);
        // Secondary and tertiary are read only when the earlier read returned null, so
        // guardMissing is true only if all three came back empty.
        if (guardRecord == null) {
            guardRecord = PackageGuard.readSecondary(tracker.context);
        }
        if (guardRecord == null) {
            guardRecord = PackageGuard.readTertiary(tracker.context);
        }
        boolean guardMissing = guardRecord == null;
        // 2.PackageGuard end

        boolean isChannelReported = false;

        // 应用版本号
        int sdkVersion = ZeusSDK.getInstance().getAppVersionCode();

        // 付费标志:0-非付费;1-付费
        int paid = ZeusSDK.getInstance().getPayAmount() > 0 ? 1 : 0;

        int playTimes = 0;

        // Stored on the tracker so a deferred report from LaunchRecordTask uses this launch's
        // type; sessionActive is cleared and set again only on a version upgrade.
        tracker.launchType = launchType;
        tracker.sessionActive = false;

        // 3.记录SDK启动标记 start
        if (tracker.recordStore != null) {
            PlayRecord record = tracker.recordStore.getPlayRecord();
            if (record == null) {
                // 首次进入,写入启动标志信息


                record = new PlayRecord();
                // 记录启动次数
                playTimes = guardMissing ? 1 : 2;
                record.setPlayTimes(playTimes);
                record.setFirstLaunchTime(System.currentTimeMillis());
                record.setVersionCode(sdkVersion); // 记录首次启动的应用版本
                record.setPaid(paid);
                tracker.recordStore.insert(record);



            } else {
                // 不是首次启动，更新启动记录
                isChannelReported = !TextUtils.isEmpty(record.getUserId());

                playTimes = record.getPlayTimes();
                // A stored count of 0 is raised to 1 when a guard record exists, then incremented:
                // 0 with a guard record gives 2, 0 without one gives 1, and 5 gives 6.
                playTimes = playTimes == 0 && !guardMissing ? 1 : playTimes;
                record.setPlayTimes(++playTimes);

                // Backfills the first launch time for records created without one, such as those
                // inserted by LaunchRecordTask.
                if (record.getFirstLaunchTime() == 0) {
                    record.setFirstLaunchTime(System.currentTimeMillis());
                }

                // 有老版本更新了
                if (sdkVersion != 0 && record.getVersionCode() != 0 && sdkVersion > record.getVersionCode()) {
                    tracker.sessionActive = true;
                    record.setVersionCode(sdkVersion);

                }

                // 记录付费标志
                if (record.getPaid() == 0 && paid != 0) {
                    record.setPaid(1);
                }

                tracker.recordStore.update(record);


            }
        }
        // 3.记录SDK启动标记 end

        // 绑定渠道后才上报
        if (isChannelReported) {


            Map<String, String> data = tracker.buildPlayParams("launch", launchType.getType(), tracker.sessionActive, playTimes);

            AliyunAnalytics.getInstance().trackEvent(data, "yunbu_user_event");

            {
                LogUtils.d(AnalyticsManager.tag, "[Play Event] launch");
            }
        } else {
            // LaunchRecordTask clears this flag and sends the pending launch once a user id is
            // bound.
            tracker.paused = true;

        }
    }
}
