package com.xy.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's own screens that are still alive (held weakly; finished ones are dropped).
 */
final class ActivityRegistry {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    static synchronized void register(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
