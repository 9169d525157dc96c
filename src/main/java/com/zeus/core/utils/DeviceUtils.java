/*
 * Device identity and model fields for analytics. IMEI and OAID need system rights or a vendor
 * service that a game does not have, so they read as "".
 */
package com.zeus.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public final class DeviceUtils {

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 应用无权读取 IMEI（Android 10 起仅系统应用可读），返回 ""。
     */
    public static String getIMEI(Context context) {
        return "";
    }

    /**
     * 未接入移动安全联盟 OAID 服务，返回 ""。
     */
    public static String getOaid() {
        return "";
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
