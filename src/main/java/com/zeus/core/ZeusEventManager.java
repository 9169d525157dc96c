/*
 * Platform events (3 call pay, 4 pay cancel, 5 pay failed, 6 pay success, 7 go to market): each
 * is logged.
 */
package com.zeus.core;

import com.zeus.core.utils.LogUtils;

/**
 * 平台事件
 */
public final class ZeusEventManager {
    private static final String TAG = "com.zeus.core.ZeusEventManager";
    private static ZeusEventManager instance;

    private ZeusEventManager() {
    }

    public static synchronized ZeusEventManager getInstance() {
        if (instance == null) {
            instance = new ZeusEventManager();
        }
        return instance;
    }

    public void onEvent(int eventId, String msg) {
        LogUtils.d(TAG, "[event] " + eventId + ": " + msg);
    }
}
