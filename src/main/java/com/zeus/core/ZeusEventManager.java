/*
 * Platform events (3 call pay, 4 pay cancel, 5 pay failed, 6 pay success, 7 go to market): each
 * is logged and handed to the listeners registered for it.
 */
package com.zeus.core;

import com.zeus.core.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 平台事件
 */
public final class ZeusEventManager {
    private static final String TAG = "com.zeus.core.ZeusEventManager";
    private static ZeusEventManager instance;
    private final List<OnZeusEventListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnZeusEventListener {
        void onEvent(int eventId, String msg);
    }

    private ZeusEventManager() {
    }

    public static synchronized ZeusEventManager getInstance() {
        if (instance == null) {
            instance = new ZeusEventManager();
        }
        return instance;
    }

    public void addListener(OnZeusEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onEvent(int eventId, String msg) {
        LogUtils.d(TAG, "[event] " + eventId + ": " + msg);
        for (OnZeusEventListener listener : listeners) {
            listener.onEvent(eventId, msg);
        }
    }
}
