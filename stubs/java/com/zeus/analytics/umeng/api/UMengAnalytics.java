/*
 * Stand-in for the UMeng analytics service wrapper (com.zeus.analytics.umeng.api.UMengAnalytics):
 * the service cannot be reached here, so each event is logged and printed ("umeng <- id {map} value=n").
 */
package com.zeus.analytics.umeng.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class UMengAnalytics {
    private static final String TAG = "UMengAnalytics";

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> map) {
        record(eventId, map, 0);
    }

    public static void onEventValue(String eventId, Map<String, String> map, int value) {
        record(eventId, map, value);
    }

    public static void startLevel(String level) {
        record("level_start", single("level", level), 0);
    }

    public static void failLevel(String level) {
        record("level_fail", single("level", level), 0);
    }

    public static void finishLevel(String level) {
        record("level_finish", single("level", level), 0);
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static synchronized void record(String eventId, Map<String, String> map, int value) {
        String line = eventId + (map == null ? "" : " " + new TreeMap<>(map)) + (value == 0 ? "" : " value=" + value);
        Log.d(TAG, "[event] " + line);
        // a run shows what the game reports
        System.out.println("umeng <- " + line);
    }
}
