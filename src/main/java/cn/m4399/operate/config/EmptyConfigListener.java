/*
 * A ConfigCallback that does nothing, used as ConfigLoader's default so the loader can call its
 * listener without a null check when no callback was supplied.
 */
package cn.m4399.operate.config;

import org.json.JSONObject;

/**
 * 空请求回调
 */
class EmptyConfigListener implements ConfigLoader.ConfigCallback {
    final ConfigLoader configLoader;

    EmptyConfigListener(ConfigLoader configHelper) {
        this.configLoader = configHelper;
    }

    @Override
    public void onConfigLoaded(JSONObject gameConfig) {
    }

    @Override
    public void onConfigFailed() {
    }
}
