/*
 * Stand-in for the remote configuration service (com.zeus.config.api.ZeusRemoteConfig): no
 * config server can be reached here, so the values come from the defaults the app ships in its
 * platform config asset, under "remote.<key>" (see com.zeus.core.internal.params.CoreConfig).
 */
package com.zeus.config.api;

import com.zeus.core.utils.ParamsUtils;

public final class ZeusRemoteConfig {
    private static ZeusRemoteConfig instance;

    private ZeusRemoteConfig() {
    }

    public static synchronized ZeusRemoteConfig getInstance() {
        if (instance == null) {
            instance = new ZeusRemoteConfig();
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return ParamsUtils.getBoolean("remote." + key);
    }
}
