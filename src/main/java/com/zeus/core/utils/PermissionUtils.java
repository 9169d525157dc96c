package com.zeus.core.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 权限工具
 */
public final class PermissionUtils {

    /**
     * 通知是否已开启
     */
    public static boolean hasNotificationPermission(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return nm.areNotificationsEnabled();
        }
        return true;
    }
}
