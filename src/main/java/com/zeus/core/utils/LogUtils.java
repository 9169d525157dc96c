/*
 * Log output of the platform: thin static wrappers over android.util.Log, so every class logs
 * with its own tag through one place.
 */
package com.zeus.core.utils;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
