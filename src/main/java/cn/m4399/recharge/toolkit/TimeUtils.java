package cn.m4399.recharge.toolkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Server times are unix seconds or "yyyy-MM-dd HH:mm:ss" (China time).
 */
public final class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /** Whether now lies in [start, end]; false when a time cannot be read. */
    public static boolean isNowBetween(String start, String end) {
        long s = toMillis(start);
        long e = toMillis(end);
        long now = System.currentTimeMillis();
        return s >= 0 && e >= 0 && now >= s && now <= e;
    }

    /** Whether start lies in the future; false when it cannot be read. */
    public static boolean isAfterNow(String start) {
        long s = toMillis(start);
        return s >= 0 && s > System.currentTimeMillis();
    }

    /** Local midnight of today, in milliseconds. */
    public static long getDayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Unix seconds as a "yyyy-MM-dd" date. */
    public static String formatDate(int dateline) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(dateline * 1000L));
    }

    private static long toMillis(String time) {
        if (StringUtils2.isEmpty(time)) {
            return -1;
        }
        String t = time.trim();
        if (t.matches("\\d+")) {
            return Long.parseLong(t) * 1000L;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(t).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
