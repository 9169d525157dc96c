package com.zeus.message.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zeus.core.ui.dialog.DefaultDialog;
import com.zeus.core.utils.LogUtils;

/**
 * "前往开启"：打开本应用的通知设置页
 */
class ConfirmClickListener implements DefaultDialog.OnClickListener {

    @Override
    public void onClick(DefaultDialog dialog) {
        Context context = dialog.getContext();
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("com.zeus.message.a.a.d", "[open notification settings failed] " + e.getMessage());
        }
    }
}
