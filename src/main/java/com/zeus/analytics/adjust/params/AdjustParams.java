/*
 * Keeps the Adjust parameter map, read from the store under zeus_adjust_analytics_params, in a
 * static field and wraps it as AnalyticsParams on request.
 */
package com.zeus.analytics.adjust.params;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.event.config.AnalyticsParamStore;

import java.util.Map;

public class AdjustParams {

    private static Map<String, String> paramsMap = null;

    /**
     * Returns null until load has produced a map; each call builds a new wrapper.
     */
    public static AnalyticsParams getParams() {
        if (paramsMap != null) {
            return new AnalyticsParams(paramsMap);
        }
        return null;
    }

    public static void load(Context context) {

        paramsMap = AnalyticsParamStore.loadParams(context,"zeus_adjust_analytics_params");
    }
}
