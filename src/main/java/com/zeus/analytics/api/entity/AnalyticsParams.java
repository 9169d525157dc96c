package com.zeus.analytics.api.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计插件的参数
 */
public class AnalyticsParams {
    private final Map<String, String> params = new HashMap<>();

    public AnalyticsParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getString(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return "AnalyticsParams" + params;
    }
}
