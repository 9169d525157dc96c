/*
 * Shows a short toast with the platform's context, on the main thread whatever thread asks.
 */
package com.zeus.core.utils;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;

/**
 * 提示工具
 */
public final class ToastUtils {

    public static void showToast(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZeusSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
