package com.xy.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Fetches the SDK's remote configuration once at start; its extra_params are added to every ad
 * request (UrlUtil).
 */
final class ConfigManager {
    private static final String TAG = "XYSDK";

    private ConfigManager() {
    }

    static void init() {
        if (SDK.baseUrl == null) {
            Log.w(TAG, "ConfigManager: remote config not fetched, server base URL unavailable");
            return;
        }
        RequestQueue.send("GET", SDK.baseUrl + "/config?sdk_version=" + SDK.VERSION, null, null, new HttpCallback() {
            @Override
            public void onResult(HttpResponse2 response, Exception ex) {
                try {
                    if (ex != null) {
                        throw ex;
                    }
                    JSONObject config = response.getJson();
                    if (config != null && config.has("extra_params")) {
                        UrlUtil.setExtraParams(config.getJSONObject("extra_params"));
                    }
                } catch (Exception e) {
                    RemoteLogger.warnException("ConfigManager", e);
                }
            }
        });
    }
}
