/*
 * Stand-in for the Aliyun log service plugin (analytics plugin type 6, listed in
 * ares_plugin_config.xml; it replaces the plugin that sends logs to the Aliyun log service). The
 * service cannot be reached here, so each event is kept in memory under its log store and printed
 * ("aliyun <- yunbu_user_event launch {fields that have a value}"), which a run or a test can read
 * back.
 */
package com.zeus.analytics.aliyun.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.aliyun.api.plugin.IAliyunAnalytics;
import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AliyunAnalyticsPlugin implements IAliyunAnalytics {
    private static final Map<String, List<Map<String, String>>> stores = new HashMap<>();
    private String project;
    private String endpoint;

    @Override
    public void init(Context context, AnalyticsParams params) {
        project = params.getString("aliyun_project");
        endpoint = params.getString("aliyun_endpoint");
    }

    @Override
    public String getAnalyticsChannel() {
        return "aliyun log " + project + "@" + endpoint;
    }

    @Override
    public void event(Map<String, String> params, String table) {
        if (TextUtils.isEmpty(project) || TextUtils.isEmpty(table) || params == null) {
            return;
        }
        Map<String, String> log = new TreeMap<>(params);
        synchronized (stores) {
            List<Map<String, String>> store = stores.get(table);
            if (store == null) {
                store = new ArrayList<>();
                stores.put(table, store);
            }
            store.add(log);
        }
        // printed: the event name, then the fields that have a value
        Map<String, String> shown = new TreeMap<>();
        for (Map.Entry<String, String> field : log.entrySet()) {
            if (!TextUtils.isEmpty(field.getValue()) && !"event_name".equals(field.getKey())) {
                shown.put(field.getKey(), field.getValue());
            }
        }
        System.out.println("aliyun <- " + table + " " + log.get("event_name") + " " + shown);
    }

    @Override
    public void destroy() {
        project = null;
    }

    /**
     * @return 该日志库已收到的日志（按收到的顺序）
     */
    public static List<Map<String, String>> logs(String table) {
        synchronized (stores) {
            List<Map<String, String>> store = stores.get(table);
            return store == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(store);
        }
    }
}
