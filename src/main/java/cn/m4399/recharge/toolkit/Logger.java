package cn.m4399.recharge.toolkit;

import android.util.Log;

/**
 * Log wrapper of the recharge and operator SDKs. debug/log/info/debugObject/infoObject only print
 * while debugging is enabled (RechargeSettings.setDebugEnabled); error and fatal always print.
 * A first argument holding '%' is a format for the remaining ones, else a two-argument call is
 * (tag, message).
 */
public final class Logger {
    private static final String TAG = "m4399_recharge";
    private static boolean debugEnabled;

    private Logger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void log(String first, Object... args) {
        print(Log.DEBUG, first, args);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void debug(String first, Object... args) {
        print(Log.DEBUG, first, args);
    }

    public static void info(String first, Object... args) {
        print(Log.INFO, first, args);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void fatal(String msg) {
        Log.wtf(TAG, String.valueOf(msg));
    }

    public static void fatal(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }

    public static void debugObject(Object obj) {
        print(Log.DEBUG, TAG, String.valueOf(obj));
    }

    public static void infoObject(Object obj) {
        print(Log.INFO, TAG, String.valueOf(obj));
    }

    private static void print(int priority, String first, Object... args) {
        if (!debugEnabled) {
            return;
        }
        String tag = TAG;
        String msg;
        if (first != null && first.indexOf('%') >= 0) {
            msg = String.format(first, args);
        } else if (args.length == 1) {
            tag = first;
            msg = String.valueOf(args[0]);
        } else {
            StringBuilder sb = new StringBuilder(String.valueOf(first));
            for (Object arg : args) {
                sb.append(", ").append(arg);
            }
            msg = sb.toString();
        }
        Log.println(priority, tag, msg);
    }
}
