package cn.m4399.support;

import android.util.Log;

/**
 * Log of the ad SDK. d/v/debug print only while debugging is enabled; info, warn and error
 * always print. Every call is a format and its arguments.
 */
public class Logger {
    private static final String TAG = "m4399ad";
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void v(String fmt, Object... args) {
        if (debugEnabled) {
            Log.v(TAG, format(fmt, args));
        }
    }

    public static void d(String fmt, Object... args) {
        debug(fmt, args);
    }

    public static void debug(String fmt, Object... args) {
        if (debugEnabled) {
            Log.d(TAG, format(fmt, args));
        }
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void w(String fmt, Object... args) {
        warn(fmt, args);
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        error(fmt, args);
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            // A format without a place for its arguments still shows them.
            return fmt.contains("%") ? String.format(fmt, args) : fmt + " " + java.util.Arrays.toString(args);
        } catch (RuntimeException e) {
            return fmt + " " + java.util.Arrays.toString(args);
        }
    }
}
