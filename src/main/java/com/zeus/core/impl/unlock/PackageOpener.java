package com.zeus.core.impl.unlock;

import com.zeus.core.cache.ZeusCache;

/**
 * 调试码 open_all：打开全部开关（ZeusPlatform.getSwitchState 此后都为 true）。
 */
public final class PackageOpener {
    private static final String KEY_OPEN_ALL = "zeus_package_open_all";

    public static void openAll() {
        ZeusCache.getInstance().saveBoolean(KEY_OPEN_ALL, true);
    }

    public static boolean isOpenAll() {
        return ZeusCache.getInstance().getBoolean(KEY_OPEN_ALL);
    }
}
