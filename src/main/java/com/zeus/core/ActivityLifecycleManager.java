/*
 * Hands the game activity's lifecycle (forwarded by ZeusPlatform.Lifecycle) to the registered
 * listeners and keeps AppStateMonitor's foreground state.
 */
package com.zeus.core;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.lifecycle.monitor.AppStateMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 生命周期分发
 */
public final class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;
    private final List<ActivityLifecycleAdapter> listeners = new CopyOnWriteArrayList<>();

    private ActivityLifecycleManager() {
    }

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onStart() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        AppStateMonitor.setAppForeground(true);
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        AppStateMonitor.setAppForeground(false);
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onDestroy();
        }
    }
}
