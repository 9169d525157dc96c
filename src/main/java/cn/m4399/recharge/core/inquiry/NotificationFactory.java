/*
 * Builds the status-bar notification shown once an order's result is known. buildNotification
 * returns null unless the context is an Activity that is not finishing. Otherwise it picks success
 * or failure texts from resources, formats the goods and the game name into them, and uses the app
 * icon as the large icon. On API 26 and above, channelOf registers the channel first, and each
 * notification takes the next value of a static counter as its number.
 */
package cn.m4399.recharge.core.inquiry;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.model.order.Order;

public class NotificationFactory {
    // 通知的个数
    private static int notifyCount = 0;

    /**
     * Returns 0 when the package lookup fails, and the large icon is then decoded from resource id
     * 0.
     */
    private int getAppIcon(Context con) {
        int icon = 0;
        PackageManager manager = con.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(con.getPackageName(), 0);
            icon = info.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Goods are joined by '+'. Each '+' becomes the localized "and" text before the goods go into
     * the success or failure template; for example, with " and ", "gems+gold" becomes "gems and
     * gold".
     */
    private String buildContent(String goods, boolean isChargedSuccess) {
        String achi = goods.replace("+", getString("m4399_rec_ntf_content_and"));
        return String.format(getString(
                        isChargedSuccess ? "m4399_rec_ntf_content_success_text" : "m4399_rec_ntf_content_failed_text"),
                achi);
    }

    private String getString(String name) {
        return ResourceHelper.getString(name);
    }

    private String buildTitle(boolean isChargedSuccess) {
        return isChargedSuccess ? getString("m4399_rec_ntf_content_title_success")
                : getString("m4399_rec_ntf_content_title_failed");
    }

    /**
     * The game name comes from RechargeSettings, so settings must have been created before a
     * notification is built.
     */
    private String buildTicker(boolean isChargedSuccess) {
        String gameName = RechargeSettings.getSettings().getGameName();

        return String.format(getString(
                        isChargedSuccess ? "m4399_rec_ntf_ticker_text_success" : "m4399_rec_ntf_ticker_text_failed"),
                gameName);
    }

    public Notification buildNotification(Context context, Order order) {
        Notification notification = null;
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return null;
            }
            boolean isChargedSuccess = order.success();
            // 状态栏上的提示
            String ticker = buildTicker(isChargedSuccess);

            // setNumber uses a pre-increment, so the first notification carries 1.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelOf(context))
                    .setTicker(ticker)
                    .setSmallIcon(ResourceHelper
                            .getDrawable("m4399_rec_small_ftnn_logo"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            getAppIcon(context)))
                    .setContentTitle(buildTitle(isChargedSuccess))
                    .setContentText(buildContent(order.getSubject(), isChargedSuccess))
                    // 设置此通知的默认参数（声音、LED等）
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setNumber(++notifyCount);

            notification = builder.build();
        }

        return notification;
    }

    // Android 8+ shows a notification only in a channel.
    private String channelOf(Context context) {
        // The same fixed id is returned on every API level. Below 26, NotificationCompat ignores
        // it, and re-creating an existing channel on 26 and above does not add a second one.
        String id = "m4399_rec_recharge";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id,
                    ResourceHelper.getString("m4399_rec_ntf_channel_name"),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return id;
    }
}
