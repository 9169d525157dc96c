package com.xy.sdk;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's shared HTTP client. init (from SDK.init, on the main thread) creates it; requests sent
 * before that are dropped with a log line.
 */
final class RequestQueue {
    private static final String TAG = "XYSDK";
    private static volatile HttpClient2 client;

    private RequestQueue() {
    }

    static synchronized void init() {
        if (client == null) {
            client = new HttpClient2();
            client.setHeader("X-SDK-Version", SDK.VERSION);
        }
    }

    /**
     * Sends a request and hands the result to callback on the main thread (callback may be null).
     */
    static void send(String method, String url, String body, Map<String, String> headers, HttpCallback callback) {
        HttpClient2 c = client;
        if (c == null) {
            Log.w(TAG, "SDK not initialised, request dropped: " + method + " " + url);
            return;
        }
        c.requestAsync(method, url, body == null ? null : body.getBytes(), headers, callback);
    }
}
