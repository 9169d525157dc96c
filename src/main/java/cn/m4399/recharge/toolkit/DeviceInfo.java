package cn.m4399.recharge.toolkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and package facts for the recharge and operator SDKs. Values the system refuses
 * (missing permission, no SIM) come back as "" (or -1 / null).
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The SMS pay type of the SIM's operator: 79 China Mobile, 80 China Unicom, 84 China Telecom,
     * -1 for none or another operator.
     */
    public static int getOperatorCode(Context context) {
        String op;
        try {
            op = telephony(context).getSimOperator();
        } catch (Exception e) {
            return -1;
        }
        if (op == null) {
            return -1;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007")
                || op.equals("46008")) {
            return 79;
        } else if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 80;
        } else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 84;
        }
        return -1;
    }

    public static String getPhoneNumber(Context context) {
        try {
            return nonNull(telephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return nonNull(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /** "WIFI", "MOBILE" (or the type name of another network), "" when offline. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName().toUpperCase();
            }
        } catch (Exception e) {
            Logger.error("DeviceInfo", "network type: " + e.getMessage());
        }
        return "";
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static PackageInfo getPackageInfo2(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfo2(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A manifest meta-data value of the application, null when absent. */
    public static Object getMetaData(Context context, String key) {
        ApplicationInfo app = getApplicationInfo2(context);
        if (app == null) {
            return null;
        }
        Bundle meta = app.metaData;
        return meta == null ? null : meta.get(key);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
