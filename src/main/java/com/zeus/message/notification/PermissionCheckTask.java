package com.zeus.message.notification;

import android.app.Activity;

/**
 * 延时检查通知权限，未开启时提示
 */
class PermissionCheckTask implements Runnable {
    final Activity activity;

    PermissionCheckTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            NotificationHelper.showPermissionDialog(activity);
        }
    }
}
