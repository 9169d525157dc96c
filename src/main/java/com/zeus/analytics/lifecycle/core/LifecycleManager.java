/*
 * Watches the app's activities for analytics: counts the started ones and logs when the app goes
 * to the background and comes back, with the time spent in the foreground.
 */
package com.zeus.analytics.lifecycle.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zeus.core.utils.LogUtils;

/**
 * 应用前后台监听
 */
public final class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "com.zeus.analytics.lifecycle.core.LifecycleManager";
    private static LifecycleManager instance;
    private Application application;
    private int startedCount;
    private long foregroundSince;

    private LifecycleManager() {
    }

    public static synchronized LifecycleManager getInstance() {
        if (instance == null) {
            instance = new LifecycleManager();
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        if (application == null && app instanceof Application) {
            application = (Application) app;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void destroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            foregroundSince = System.currentTimeMillis();
            LogUtils.d(TAG, "[app foreground] ");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            LogUtils.d(TAG, "[app background] foreground ms=" + (System.currentTimeMillis() - foregroundSince));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
