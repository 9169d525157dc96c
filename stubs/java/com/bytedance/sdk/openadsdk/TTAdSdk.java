/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk), replacing the outside network:
 * the app starts it once with its app id (Platform5Initializer); requests made before that fail.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static String appId;

    private TTAdSdk() {
    }

    public static synchronized void init(Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    static synchronized boolean isInitialized() {
        return appId != null && appId.length() > 0;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
