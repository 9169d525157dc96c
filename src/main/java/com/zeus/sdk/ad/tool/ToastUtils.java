package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 广告插件的提示
 */
public class ToastUtils {

    public static void showLong(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
