/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk), replacing the outside network: the app
 * starts it once with its app id and key (MIntegralInitializer); video handlers made before that,
 * or with an empty unit id, fail to load.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_KEY = "appKey";

    private volatile boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        initialized = context != null && config != null
                && !TextUtils.isEmpty(config.get(KEY_APP_ID)) && !TextUtils.isEmpty(config.get(KEY_APP_KEY));
    }

    /** Why a request for this unit is refused, or null when it may be served. */
    public String refusal(String unitId) {
        if (!initialized) {
            return "sdk not initialized";
        }
        if (TextUtils.isEmpty(unitId)) {
            return "unit id is empty";
        }
        return null;
    }
}
