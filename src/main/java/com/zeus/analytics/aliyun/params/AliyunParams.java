/*
 * Holds the Aliyun parameter map read from the store under zeus_aliyun_analytics_params and
 * exposes it as AnalyticsParams.
 */
package com.zeus.analytics.aliyun.params;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.event.config.AnalyticsParamStore;

import java.util.Map;

public class AliyunParams {

    private static Map<String, String> paramsMap = null;

    public static AnalyticsParams getParams() {
        if (paramsMap != null) {

            // Writes the project key into the loaded map itself on every call, replacing any
            // stored value, so the static map holds it from then on.
            paramsMap.put("aliyun_project", "eventlake2");
            return new AnalyticsParams(paramsMap);
        }
        return null;
    }

    public static void load(Context context) {

        paramsMap = AnalyticsParamStore.loadParams(context,"zeus_aliyun_analytics_params");
    }
}
