/*
 * Stand-in for the Q ad network SDK's start-up (com.qq.e), replacing the outside network. The app
 * registers its app id once (TencentInitializer); an ad request with an empty id or with an app id
 * that was not registered fails the way a real network refuses it.
 */
package com.qq.e.comm;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public final class QqAdSdk {

    public static final int ERROR_NOT_INITIALIZED = 2001;
    public static final int ERROR_INVALID_ID = 4001;

    private static Context appContext;
    private static String registeredAppId;

    private QqAdSdk() {
    }

    public static synchronized void init(Context context, String appId) {
        appContext = context.getApplicationContext();
        registeredAppId = appId;
    }

    /** The refusal for a request with these ids, or null when the request may be served. */
    public static synchronized AdError check(String appId, String posId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_INVALID_ID, "appId or posId is empty");
        }
        if (appContext == null || !appId.equals(registeredAppId)) {
            return new AdError(ERROR_NOT_INITIALIZED, "SDK not initialized for appId " + appId);
        }
        return null;
    }
}
