package com.zeus.core.lifecycle.monitor;

/**
 * 游戏是否在前台（由 ActivityLifecycleManager 在 onResume / onPause 时更新）
 */
public final class AppStateMonitor {
    private static volatile boolean appForeground;

    public static boolean isAppForeground() {
        return appForeground;
    }

    public static void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }
}
