/*
 * Timer job that adds the time elapsed since IndulgenceManager.startTime to today's stored play
 * time for the saved ID card. It then resets startTime to now. While the app is in the foreground
 * it saves the total and reports the remaining minutes-limit time, in ms, to tickListener.
 */
package com.zeus.core.indulgence;

import android.text.TextUtils;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.lifecycle.monitor.AppStateMonitor;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

import java.util.TimerTask;

final class PlayTimeTask extends TimerTask {

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // The key changes each calendar day, so the count restarts daily.
        String dateString = DateUtils.getDateStringOfYearMonthDay(now); // 用天作为界限

        String certificationId = RealNameCertification.getSavedIdCard(); // 用户更换账号，游戏时间应重新统计
        if (TextUtils.isEmpty(certificationId)) {
            certificationId = "";
        }

        // The key is prefix + date + ID card, with an empty string when none is saved, so each
        // account gets its own daily counter.
        long playTime = ZeusCache.getInstance().getLong("Indulgence_Play_Time_" + dateString + certificationId);
        // A clock that moved backwards gives diff <= 0 and adds nothing.
        long diff = now - IndulgenceManager.startTime;
        if (diff > 0) {
            playTime += diff;
        }
        // Reset before the foreground check, so time spent in the background is never written: the
        // next run only counts from here.
        IndulgenceManager.startTime = now;
        boolean isForeground = AppStateMonitor.isAppForeground();
        LogUtils.d(IndulgenceManager.TAG, "[appForeground] " + isForeground);
        if (isForeground) { // 前台进程才保存游戏时间
            // 修改游戏时间缓存
            ZeusCache.getInstance().saveLong("Indulgence_Play_Time_" + dateString + certificationId, playTime);
            // 回调给游戏
            if (IndulgenceManager.tickListener != null) {
                // 统计每天剩余游戏时间
                long restTime = 0;
                if (DateUtils.isHoliday()) { // 是否为节假日
                    // Limits are in minutes and stored time is in ms. With holidayMinutes 180 the
                    // limit is 10,800,000 ms, and a playTime of 10,000,000 leaves 800,000 ms. Once
                    // past the limit restTime stays 0.
                    if (playTime < IndulgenceManager.holidayMinutes * 60 * 1000) {
                        restTime = IndulgenceManager.holidayMinutes * 60 * 1000 - playTime;
                    }
                } else {
                    if (playTime < IndulgenceManager.weekdayMinutes * 60 * 1000) {
                        restTime = IndulgenceManager.weekdayMinutes * 60 * 1000 - playTime;
                    }
                }
                LogUtils.d(IndulgenceManager.TAG, "[restTime] " + restTime / 60 / 1000 + "1");
                IndulgenceManager.tickListener.onTick(restTime);
            }
        }
    }
}
