package com.elvatix.library.util;

import android.util.Log;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * Logs of the ad union, including the outcome of each platform tried for an ad position.
 */
public class LogUtils {

    private static final String PREFIX = "AdUnion-";

    public static void successLog(String tag, AdPosition position) {
        i(tag, "load success, position=" + position);
    }

    public static void failedLog(String tag, int failCount, int index, AdPosition position, String msg) {
        e(tag, "load failed, failCount=" + failCount + ", index=" + index + ", position=" + position + ", msg=" + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
