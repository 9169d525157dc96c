/*
 * Keeps a few payment counters and the chosen pay type in a persistent property store (rec_config,
 * history), plus an in-memory enabled flag. init must run before any getter or setter, because
 * each one goes through the static store. Values are stored as strings and parsed back with
 * defaults when they are missing or unparseable.
 */
package cn.m4399.recharge.core;

import android.content.Context;

import cn.m4399.recharge.toolkit.PropertyStore;
import cn.m4399.recharge.toolkit.StringUtils2;

public class PayPreferences {
    private static PropertyStore store;
    private static boolean enabled;

    public static void incrementLaunchCount() {
        // A missing or unparseable launch value counts as 0, so the first call stores 1.
        int c = StringUtils2.toInt(getProperty("launch", "0"), 0);
        setProperty("launch", String.valueOf(c + 1));
    }

    public static void incrementTimes() {
        setProperty("times", String.valueOf(getTimes() + 1));
    }

    public static int getTimes() {
        String times = getProperty("times", null);
        if (times != null) {
            return StringUtils2.toInt(times, 0);
        } else {
            return 0;
        }
    }

    public static int getType() {
        String type = getProperty("type", null);
        if (type != null) {
            // A missing type and an unparseable type both yield 68.
            return StringUtils2.toInt(type, 68);
        } else {
            return 68;
        }
    }

    public static boolean isFirstLaunch() {
        String count = getProperty("launch", null);
        // True before any launch is recorded and after exactly one. After two increments it is
        // false.
        return count == null || StringUtils2.toInt(count, 0) == 1;
    }

    public static boolean isEnabled() {
        return PayPreferences.enabled;
    }

    public static void setEnabled(boolean enable) {
        PayPreferences.enabled = enable;
    }

    private static String getProperty(String key, String defValue) {
        return store.getProperty(key, defValue);
    }

    public static void init(Context context) {
        store = new PropertyStore(context, "rec_config", "history");
    }

    public static void setType(int type) {
        setProperty("type", String.valueOf(type));
    }

    private static void setProperty(String key, String value) {
        store.setProperty(key, value);
    }
}
