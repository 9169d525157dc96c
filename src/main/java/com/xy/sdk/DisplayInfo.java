package com.xy.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, from the SDK's context (the system's before init).
 */
final class DisplayInfo {
    private DisplayInfo() {
    }

    private static DisplayMetrics metrics() {
        Context context = SDK.getAppContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    static int getScreenWidth() {
        return metrics().widthPixels;
    }

    static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
