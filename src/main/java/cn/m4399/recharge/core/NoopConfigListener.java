/*
 * Default listener for RecConfigLoader: both callbacks do nothing, so results that arrive before a
 * real listener is set are dropped.
 */
package cn.m4399.recharge.core;

import org.json.JSONObject;

/**
 * 空监听器：忽略配置加载结果
 */
class NoopConfigListener implements RecConfigLoader.ConfigListener {
    final RecConfigLoader loader;

    NoopConfigListener(RecConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code, String err) {
    }

    @Override
    public void onConfig(JSONObject conf) {
    }
}
