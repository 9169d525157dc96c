/*
 * Prepares push notifications. setup stores the application context and notification manager, and
 * registers a high-importance channel on Android O and later. When push is enabled in the SDK, it
 * also schedules a delayed PermissionCheckTask on the main thread. showPermissionDialog relies on
 * the context saved by setup to check notification permission and to show a dialog, at most once,
 * asking the user to enable it. setup must therefore run first, or showPermissionDialog does
 * nothing.
 */
package com.zeus.message.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.ui.dialog.DefaultDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.PermissionUtils;

import java.util.Random;

public class NotificationHelper {

    private static final String TAG = "com.zeus.message.a.a.d";

    private static NotificationManager notificationManager;

    /**
     * Package-visible; it stays null until setup receives a non-null activity, and
     * showPermissionDialog checks it before doing anything.
     */
    static Context appContext;

    public static void setup(Activity activity) {
        if (activity != null) {
            appContext = activity.getApplicationContext();
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26, so older devices skip channel creation
            // entirely.
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("zeus_message", "zeus_message", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                //避免在系统"勿扰之间"的模式下不显示消息
                channel.setBypassDnd(true);
                //桌面launcher消息角标
                channel.setShowBadge(true);
                channel.enableVibration(true);
                //锁屏不显示通知
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(channel);
            }
            ZeusSDK sdk = ZeusSDK.getInstance();
            if (sdk.isAddPush()) {
                // nextInt(3) yields 0 to 2, so the delay is 2 to 4 seconds; for example, 1 + 2 = 3
                // gives 3000 ms.
                int interval = new Random().nextInt(3) + 2;
                sdk.runOnMainThread(new PermissionCheckTask(activity), interval * 1000);
            }
        }
    }

    static void showPermissionDialog(Activity activity) {
        if (appContext != null) {
            boolean hasPermission = PermissionUtils.hasNotificationPermission(appContext);
            LogUtils.d(TAG, "[hasNotificationPermission] " + hasPermission);
            if (!hasPermission && activity != null) {
                String counterKey = "message_cancel_notification_permission_count";
                // The counter is stored in ZeusCache and is incremented before the dialog is
                // shown, whichever button the user then picks. Once it reaches 1, every later call
                // returns early, so the prompt appears at most once.
                int counter = ZeusCache.getInstance().getInt(counterKey);
                if (counter >= 1) {
                    return;
                }
                ZeusCache.getInstance().saveInt(counterKey, counter + 1);
                new DefaultDialog.Builder(activity).setTitle("推送没打开").setTitleTextColor(0xFFDB4D6D).setMessage("我们会不定期推送超多福利给您，请打开通知权限，不要让福利溜走哦。").setCancelable(true).setConfirmButton("前往开启", new ConfirmClickListener()).setCancelButton("不要福利", new CancelClickListener()).build().show();
            }
        }
    }

}
