package com.xy.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK log: every entry goes to the device log; entries of level warn and above are also sent to
 * the SDK server's log endpoint when the server base URL is known.
 */
final class RemoteLogger {
    private static final String TAG = "XYSDK";

    private RemoteLogger() {
    }

    static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null, null);
    }

    static void fatal(String tag, String message) {
        log(Log.ASSERT, tag, message, null, null);
    }

    static void warnException(String tag, Throwable e) {
        log(Log.WARN, tag, String.valueOf(e), null, e);
    }

    static void reportError(String tag, Throwable e) {
        log(Log.ERROR, tag, String.valueOf(e), null, e);
    }

    static void debugWithExtras(String tag, String message, HashMap<String, Object> extras) {
        log(Log.DEBUG, tag, message, extras, null);
    }

    static void infoWithExtras(String tag, String message, HashMap<String, Object> extras) {
        log(Log.INFO, tag, message, extras, null);
    }

    static void warnWithExtras(String tag, String message, HashMap<String, Object> extras) {
        log(Log.WARN, tag, message, extras, null);
    }

    static void errorWithException(String tag, String message, Exception e) {
        log(Log.ERROR, tag, message, null, e);
    }

    static void errorExceptionWithExtras(String tag, Exception e, HashMap<String, Object> extras) {
        log(Log.ERROR, tag, String.valueOf(e), extras, e);
    }

    static void warnExceptionWithExtras(String tag, Exception e, HashMap<String, Object> extras) {
        log(Log.WARN, tag, String.valueOf(e), extras, e);
    }

    private static void log(int level, String tag, String message, Map<String, Object> extras, Throwable e) {
        String line = tag + ": " + message + (extras == null ? "" : " " + extras);
        Log.println(level, TAG, e == null ? line : line + "\n" + Log.getStackTraceString(e));
        if (level < Log.WARN) {
            return;
        }
        if (SDK.baseUrl == null) {
            Log.d(TAG, "remote log not sent: server base URL unavailable");
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("level", level);
            entry.put("tag", tag);
            entry.put("message", message);
            entry.put("sdk_version", SDK.VERSION);
            if (extras != null) {
                entry.put("extras", new JSONObject(extras));
            }
            if (e != null) {
                entry.put("exception", Log.getStackTraceString(e));
            }
            RequestQueue.send("POST", SDK.baseUrl + "/log", entry.toString(), null, null);
        } catch (JSONException ignored) {
        }
    }
}
