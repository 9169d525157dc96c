package com.xy.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK start (version, app package) to the SDK server's event endpoint.
 */
final class EventReporter {
    private static final String TAG = "XYSDK";

    private EventReporter() {
    }

    static void init() {
        if (SDK.baseUrl == null) {
            Log.w(TAG, "EventReporter: start event not sent, server base URL unavailable");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("event", "sdk_init");
            event.put("sdk_version", SDK.VERSION);
            event.put("package", SDK.getAppContext().getPackageName());
            event.put("oaid", SDK.getOaid());
            RequestQueue.send("POST", SDK.baseUrl + "/event", event.toString(), null, null);
        } catch (JSONException e) {
            RemoteLogger.warnException("EventReporter", e);
        }
    }
}
