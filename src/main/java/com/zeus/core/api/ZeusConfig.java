/*
 * The platform's local switches and settings, read from the platform config asset (see
 * CoreConfig). A switch that is absent reads as off.
 */
package com.zeus.core.api;

import com.zeus.core.utils.ParamsUtils;

/**
 * 本地配置开关
 */
public final class ZeusConfig {
    private static ZeusConfig instance;

    private ZeusConfig() {
    }

    public static synchronized ZeusConfig getInstance() {
        if (instance == null) {
            instance = new ZeusConfig();
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return ParamsUtils.getBoolean(key);
    }

    public String getString(String key) {
        return ParamsUtils.getString(key);
    }
}
