package com.zeus.analytics.aliyun.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;

/**
 * 日志服务统计插件（插件类型 6）
 */
public interface IAliyunAnalytics {

    void init(Context context, AnalyticsParams params);

    String getAnalyticsChannel();

    void event(Map<String, String> params, String table);

    void destroy();
}
