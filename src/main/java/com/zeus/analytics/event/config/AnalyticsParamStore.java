package com.zeus.analytics.event.config;

import android.content.Context;

import com.zeus.core.internal.params.CoreConfig;

import java.util.Map;

/**
 * 统计插件参数：assets 中的 "名称.properties"，不存在时为 null
 */
public final class AnalyticsParamStore {

    public static Map<String, String> loadParams(Context context, String name) {
        return CoreConfig.readProperties(context, name + ".properties");
    }
}
