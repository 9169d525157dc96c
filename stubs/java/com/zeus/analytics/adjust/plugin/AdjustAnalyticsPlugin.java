/*
 * Stand-in for the Adjust attribution plugin (analytics plugin type 7, listed in
 * ares_plugin_config.xml; it replaces the plugin that reports custom events to Adjust and receives
 * the install's attribution). The service cannot be reached here: each event is printed
 * ("adjust <- token {params}"), and no attribution ever arrives, so getAttribution stays null and
 * the listener is never called.
 */
package com.zeus.analytics.adjust.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.api.plugin.IAdjustAnalytics;
import com.zeus.analytics.adjust.api.plugin.OnAttributionListener;
import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;
import java.util.TreeMap;

public class AdjustAnalyticsPlugin implements IAdjustAnalytics {
    private String appToken;

    @Override
    public void init(Context context, AnalyticsParams params) {
        appToken = params.getString("adjust_app_token");
    }

    @Override
    public void setOnAttributionListener(OnAttributionListener listener) {
        // no attribution ever arrives for the listener
    }

    @Override
    public String getAnalyticsChannel() {
        return "adjust " + appToken;
    }

    @Override
    public void event(String eventToken) {
        event(eventToken, null);
    }

    @Override
    public void event(String eventToken, Map<String, String> params) {
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(eventToken)) {
            return;
        }
        System.out.println("adjust <- " + eventToken + (params == null ? "" : " " + new TreeMap<>(params)));
    }

    @Override
    public AttributionInfo getAttribution() {
        return null;
    }

    @Override
    public void destroy() {
        appToken = null;
    }
}
