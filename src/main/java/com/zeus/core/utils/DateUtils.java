/*
 * Date helpers in the device's time zone: day and month strings used as cache keys, the day as a
 * number, the current hour and whether today is a rest day (Saturday or Sunday).
 */
package com.zeus.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public final class DateUtils {

    /**
     * @return yyyy-MM-dd
     */
    public static String getDateStringOfYearMonthDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * @return yyyy-MM
     */
    public static String getDateStringOfYearMonth(long time) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(time));
    }

    /**
     * @return yyyyMMdd 形式的数字
     */
    public static long getDateOfYearMonthDay(long time) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)));
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 今天是否为休息日（周六、周日）
     */
    public static boolean isHoliday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
