package com.zeus.analytics.adjust.api.plugin;

import android.content.Context;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;

/**
 * 归因与自定义事件统计插件（插件类型 7）
 */
public interface IAdjustAnalytics {

    void init(Context context, AnalyticsParams params);

    void setOnAttributionListener(OnAttributionListener listener);

    String getAnalyticsChannel();

    void event(String eventToken);

    void event(String eventToken, Map<String, String> params);

    AttributionInfo getAttribution();

    void destroy();
}
