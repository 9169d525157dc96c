/*
 * Periodic check that shows a time dialog during the configured curfew hours, or a pay dialog once
 * today's play time passes the limit. It runs only while the time switch is on and the app is in
 * the foreground. It reads the play time that PlayTimeTask stores under the same day-and-ID-card
 * key, and the limits and curfew hours held in IndulgenceManager.
 */
package com.zeus.core.indulgence;

import android.text.TextUtils;

import com.zeus.core.api.ZeusConfig;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.lifecycle.monitor.AppStateMonitor;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

import java.util.TimerTask;

final class PayCheckTask extends TimerTask {

    @Override
    public void run() {
        try {
            // 开关关闭或游戏在后台时，不弹防沉迷弹框
            boolean indulgenceTimeSwitch = ZeusConfig.getInstance().getBoolean("indulgence_time_switch");
            boolean forTimeSwitch = AppStateMonitor.isAppForeground();
            // Either condition alone skips the whole check for this run.
            if (!indulgenceTimeSwitch || !forTimeSwitch) {
                return;
            }

            // 年龄段, false 游客, true 未成年
            int ageGroup = IndulgenceManager.getCertificationStatus();
            LogUtils.d(IndulgenceManager.TAG, "[ageGroup] " + ageGroup);
            boolean isMinor;
            // Status 0 is treated as not minor. Statuses 2 to 5 are minors, and any other value,
            // such as 1, ends the check with no dialog.
            if (ageGroup == 0) {
                isMinor = false;
            } else if (ageGroup == 2 || ageGroup == 3 ||
                    ageGroup == 4 || ageGroup == 5) {
                isMinor = true;
            } else {
                return;
            }

            // 当前日期
            long today = System.currentTimeMillis();
            String dateString = DateUtils.getDateStringOfYearMonthDay(today); // 用天作为界限
            // 当前角色
            String certificationId = RealNameCertification.getSavedIdCard(); // 用户更换账号，游戏时间应重新统计
            if (TextUtils.isEmpty(certificationId)) {
                certificationId = "";
            }
            // 当前游戏时间, 单位分钟
            LogUtils.d(IndulgenceManager.TAG, "[date] " + dateString);
            // Stored ms become whole minutes, truncated: 5,430,000 ms gives 90.
            int playTime = (int) (ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + dateString + certificationId) / 1000 / 60);
            LogUtils.d(IndulgenceManager.TAG, "[play time] " + playTime);
            // 当前时间
            int currentHour = DateUtils.getHour();
            LogUtils.d(IndulgenceManager.TAG, "[hour] " + currentHour);

            // 暂停状态时不检查
            if (IndulgenceManager.suspended) {
                LogUtils.d(IndulgenceManager.TAG, "[playing game] ");
                return;
            }

            // 禁止使用时段
            if (IndulgenceManager.curfewStartHour > IndulgenceManager.curfewEndHour) {
                if (currentHour >= IndulgenceManager.curfewStartHour || currentHour < IndulgenceManager.curfewEndHour) {
                    IndulgenceManager.showTimeDialog(isMinor, "每日" + IndulgenceManager.curfewStartHour + ":00-次日" + IndulgenceManager.curfewEndHour + ":00前");
                    return;
                }
            } else if (IndulgenceManager.curfewStartHour < IndulgenceManager.curfewEndHour) {
                // The same-day window includes the start hour and excludes the end hour.
                if (currentHour >= IndulgenceManager.curfewStartHour && currentHour < IndulgenceManager.curfewEndHour) {
                    if (IndulgenceManager.curfewStartHour == 0) {
                        // With a start of 0 the extra "0" makes the text read 00:00 instead of
                        // 0:00.
                        IndulgenceManager.showTimeDialog(isMinor, "每日" + IndulgenceManager.curfewStartHour + "0:00-" + IndulgenceManager.curfewEndHour + ":00前");
                    } else {
                        IndulgenceManager.showTimeDialog(isMinor, "每日" + IndulgenceManager.curfewStartHour + ":00-" + IndulgenceManager.curfewEndHour + ":00前");
                    }
                    return;
                }
            } else {
                // Equal start and end hours block that single hour only.
                if (IndulgenceManager.curfewStartHour == IndulgenceManager.curfewEndHour) {
                    if (currentHour == IndulgenceManager.curfewStartHour) {
                        IndulgenceManager.showTimeDialog(isMinor, "每日" + IndulgenceManager.curfewStartHour + "点");
                        return;
                    }
                }
            }

            if (isMinor) {
                // 未成年人，按节假日和平日的时长上限判断
                // 是否是节假日
                boolean holiday = DateUtils.isHoliday();
                LogUtils.d(IndulgenceManager.TAG, "[is holiday] " + holiday);
                float limitTime = 0;
                // Limits and play time are both in minutes, and the dialog gets hours. With
                // holidayMinutes 180 and playTime 180 on a holiday, limitTime is 180 and
                // showPayDialog gets 3.0.
                if (holiday && playTime >= IndulgenceManager.holidayMinutes) { // 节假日
                    limitTime = IndulgenceManager.holidayMinutes * 1.0f;
                } else if (!holiday && playTime >= IndulgenceManager.weekdayMinutes) { // 非节假日
                    limitTime = IndulgenceManager.weekdayMinutes * 1.0f;
                } else {
                    return;
                }
                IndulgenceManager.showPayDialog(true, limitTime / 60);
            } else {
                // 游客
                if (playTime >= IndulgenceManager.defaultMinutes) {
                    IndulgenceManager.showPayDialog(false, IndulgenceManager.defaultMinutes / 60.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
