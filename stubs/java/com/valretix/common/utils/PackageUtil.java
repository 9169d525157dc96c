/*
 * Stand-in for the Valretix ad aggregator core: package information helper.
 * Replaces the outside aggregator SDK's utility class.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class PackageUtil {
    private PackageUtil() {
    }

    /**
     * The application's label as the launcher shows it, or an empty string without a context.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
