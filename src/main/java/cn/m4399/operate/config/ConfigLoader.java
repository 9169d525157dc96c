/*
 * Fetches the game's online configuration and applies it to SdkEnvironment. requestConfig sends
 * device, phone and IMSI parameters with an OnlineConfigHandler, which calls back into
 * handleConfigResult or handleConfigError. Each good result is stored in a PropertyStore. When a
 * non-preload request fails, that last stored copy is handed to the listener instead. The listener
 * is a single mutable field shared by all requests.
 */
package cn.m4399.operate.config;

import android.content.Context;

import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.PropertyStore;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏配置信息加载
 *
 */
public class ConfigLoader {
    /**
     * Starts as a no-op listener so the handlers can call it before any callback is registered.
     */
    private ConfigCallback mListener = new EmptyConfigListener(this);

    private PropertyStore cache;
    private SdkEnvironment sdkEnvironment;
    private String phone;
    private String imsi;

    public ConfigLoader(Context context) {
        sdkEnvironment = SdkEnvironment.getInstance();
        // Phone and IMSI are read once here and reused for every request.
        phone = DeviceInfo.getPhoneNumber(context);
        imsi = DeviceInfo.getImsi(context);

        cache = new PropertyStore(context, "ope_sdk", "online_config");
    }

    /**
     * Only the "result" object is used. When it is missing, nothing is cached or applied and
     * neither listener callback runs.
     */
    final void handleConfigResult(JSONObject response) {
        // 获取返回的结果
        JSONObject gameConfig = response.optJSONObject("result");

        // 记录最近一次成功的配置
        if (gameConfig != null) {
            cacheConfig(gameConfig);
        }

        if (gameConfig != null) {
            // 客户端id
            String clientId = gameConfig.optString("client_id", "");
            // Each string field is copied only when non-empty, so an absent field keeps the value
            // already held.
            if (!StringUtils2.isEmpty(clientId)) {
                sdkEnvironment.setClientId(clientId);
            }

            // 游戏 key
            String key = gameConfig.optString("key", "");
            if (!StringUtils2.isEmpty(key)) {
                sdkEnvironment.setGameKey(key);
            }

            // 游戏盒 id
            String gameBoxId = gameConfig.optString("game_box_id", "");
            if (!StringUtils2.isEmpty(gameBoxId)) {
                sdkEnvironment.setGameBoxId(gameBoxId);
            }

            // 游戏盒下载地址
            String boxUrl = gameConfig.optString("game_store_url", "");
            if (!StringUtils2.isEmpty(boxUrl)) {
                sdkEnvironment.setGameStoreUrl(boxUrl);
            }

            // A missing forums_id is stored as -1 through setStatus.
            int forumId = gameConfig.optInt("forums_id", -1);
            sdkEnvironment.getGameInfo().setStatus(forumId);

            // 是否支持自动更新
            boolean isAutoUpdate = "1".equals(gameConfig.optString("is_autoupdate"));
            // Auto-update is on only for the string "1"; any other value, including an absent
            // field, turns it off.
            sdkEnvironment.getGameInfo().setEnabled(isAutoUpdate);

            // Log
            Logger.debugObject("After net config loaded: " + sdkEnvironment);

            // 调用回调函数
            mListener.onConfigLoaded(gameConfig);
        }
    }

    private JSONObject loadCachedConfig() {
        // Returns null when nothing was cached or the cached text no longer parses as JSON.
        String result = cache.getProperty("online_config", null);

        if (result != null) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void cacheConfig(JSONObject gameConfig) {
        cache.setProperty("online_config", gameConfig.toString());
    }

    final void handleConfigError(boolean isPreload) {
        // A preload failure is reported at once. An ordinary request falls back to the cached
        // config and fails only when there is none; exceptions thrown by the listener on this path
        // are caught and printed.
        if (!isPreload) {
            // 非预加载时加载失败则使用最近一次缓存的配置信息
            try {
                JSONObject result = loadCachedConfig();
                if (result != null) {
                    mListener.onConfigLoaded(result);
                } else {
                    mListener.onConfigFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mListener.onConfigFailed();
        }
    }

    /**
     * 加载线上资源配置文件
     *
     * @param isPreload 是否为预加载。
     */
    public void requestConfig(boolean isPreload, ConfigCallback mResCallback) {
        // A null callback keeps the current listener, which may be the one left by an earlier
        // request.
        if (mResCallback != null) {
            mListener = mResCallback;
        }

        AsyncHttpClient rest = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        // The device JSON includes the UID and refreshes the network type on each call.
        params.put("device", sdkEnvironment.buildParamsWithUid());
        params.put("phone", phone);
        params.put("imsi", imsi);

        Logger.debugObject(
                "init sdk config params: [ preload: " + isPreload + ", params: " + params + "]");
        // 加载资源地址
        rest.post("https://m.gameapi.example/openapi/game-config.html", params,
                new OnlineConfigHandler(this, isPreload));
    }

    public interface ConfigCallback {
        /**
         * 资源加载失败的回调
         */
        void onConfigFailed();

        /**
         * 资源加载成功的回调
         *
         * @param gameConfig 游戏配置信息
         */
        void onConfigLoaded(final JSONObject gameConfig);
    }
}
