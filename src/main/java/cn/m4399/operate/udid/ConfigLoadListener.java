/*
 * Passes a loaded config on to the listener given to readUdid(); a failure is only logged, and
 * that listener is never called.
 */
package cn.m4399.operate.udid;

import cn.m4399.operate.config.ConfigLoader;
import cn.m4399.recharge.toolkit.Logger;

import org.json.JSONObject;

class ConfigLoadListener implements ConfigLoader.ConfigCallback {
    final UdidFetcher fetcher;

    ConfigLoadListener(UdidFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onConfigLoaded(JSONObject json) {
        fetcher.configCallback.onConfigInited(json);
    }

    @Override
    public void onConfigFailed() {
        Logger.log("Failed to pre-init sdk config...");
    }
}
