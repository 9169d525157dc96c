/*
 * Receives the online game-config reply and routes it back into ConfigLoader. A reply counts as
 * good only when its "code" field equals "100"; then the whole response goes to
 * handleConfigResult. A null body, any other code and both kinds of transport failure go to
 * handleConfigError. The preload flag travels with them so the loader can decide whether to fall
 * back to its cache.
 */
package cn.m4399.operate.config;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 远程资源加载器
 */
class OnlineConfigHandler extends JsonHttpResponseHandler {
    final ConfigLoader configLoader;
    /**
     * Fixed per request; tells handleConfigError whether to try the cached config.
     */
    final boolean isPreload;

    OnlineConfigHandler(ConfigLoader configHelper, boolean isPreloading) {
        configLoader = configHelper;
        isPreload = isPreloading;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject(
                "onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");

        if (response == null || !response.optString("code").equals("100")) {
            // 错误处理
            configLoader.handleConfigError(isPreload);
        } else {
            // 正常处理
            configLoader.handleConfigResult(response);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        Logger.debugObject(
                "onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");

        // 错误处理
        configLoader.handleConfigError(isPreload);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        super.onFailure(statusCode, headers, responseString, e);
        Logger.debugObject("onFailure: [ statusCode=" + statusCode + ", responseString="
                + responseString + "]");

        // 错误处理
        configLoader.handleConfigError(isPreload);
    }
}
