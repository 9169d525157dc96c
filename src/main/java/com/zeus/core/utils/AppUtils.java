/*
 * App-wide helpers: the app's label, whether this is the main process, and ending the app.
 */
package com.zeus.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.zeus.core.api.ZeusPlatform;

import java.util.List;

/**
 * 应用工具
 */
public final class AppUtils {
    private static final String TAG = "com.zeus.core.utils.AppUtils";

    /**
     * 应用名称（清单中的 label），读不到时返回包名。
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * 当前进程名等于包名时为主进程。
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /**
     * 退出应用：结束当前 Activity，再结束进程。
     */
    public static void exitApp() {
        LogUtils.d(TAG, "[exit app]");
        android.app.Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }
}
