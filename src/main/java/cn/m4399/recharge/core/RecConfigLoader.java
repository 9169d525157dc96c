/*
 * Loads the per-channel payment configuration from the server, hands it to a listener and keeps a
 * copy in local storage. load records the preload flag, opens the property store, sets the
 * listener and posts the request; ConfigRequestCallback then calls applyConfig on a JSON reply or
 * fallbackConfig otherwise. applyConfig stores the version and the config text, keeps the parsed
 * config in memory, starts the icon downloads and notifies the listener, while fallbackConfig
 * offers the stored copy or error 3008. load must run before either one, since both use the store
 * it opens.
 */
package cn.m4399.recharge.core;

import android.content.Context;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.PropertyStore;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道配置载入器
 */
public class RecConfigLoader {
    private static RecConfigLoader mInstance;
    private JSONObject config;
    /**
     * load replaces this only when it is given a non-null listener; otherwise the listener set
     * earlier stays in place.
     */
    private ConfigListener mListener = new NoopConfigListener(this);
    private boolean preload;
    // 本地支付数据存取
    private PropertyStore prefs;
    // 配置是否已从网络加载
    private boolean loaded = false;
    /**
     * Written and cleared by ConfigRequestCallback around each request.
     */
    ProgressDialog progressDialog;

    private RecConfigLoader() {
    }

    public static RecConfigLoader getInstance() {
        if (mInstance == null) {
            mInstance = new RecConfigLoader();
        }
        return mInstance;
    }

    /**
     * 预加载各支付渠道的图标
     */
    private void loadImages() {
        ImageLoader imageLoader = RechargeManager.getImageLoader();
        DisplayImageOptions options = RechargeManager.getImageOptions();

        // Walks the top-level keys of the config and skips values that are not JSON objects. An
        // object without ico_url passes an empty string. With no target view, each load only fills
        // the memory and disk caches set in the display options.
        Iterator<String> it = config.keys();
        while (it.hasNext()) {
            String key = it.next();
            JSONObject object = config.optJSONObject(key);
            if (object != null) {
                imageLoader.loadImage(object.optString("ico_url"), options, null);
            }
        }
    }

    private JSONObject readLocalConfig() {
        // Returns null when nothing was saved under pay_config_content or when the saved text is
        // not valid JSON.
        String strConfig = prefs.getProperty("pay_config_content", null);
        Logger.debugObject("read local rec config: " + strConfig);
        if (strConfig != null) {
            try {
                JSONObject localConfig = new JSONObject(strConfig);
                return localConfig;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void saveProperty(String key, String value) {
        prefs.setProperty(key, value);
    }

    /**
     * 保存并应用配置至本地和运行时
     *
     * @param response 新的支付渠道配置
     */
    final void applyConfig(JSONObject response) {
        // The version is saved on its own, and a missing or empty version leaves the saved one
        // unchanged.
        String version = response.optString("version");
        if (!StringUtils2.isEmpty(version)) {
            saveProperty("pay_config_version", version);
        }

        String payConfig = response.optString("pay_config");
        if (!StringUtils2.isEmpty(payConfig)) {
            // If parsing fails, the previous config stays in memory and in storage.
            try {
                this.config = new JSONObject(payConfig);
                saveProperty("pay_config_content", payConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no config yet, the listener gets the stored one or the error, as after a failed
        // request.
        if (config == null) {
            fallbackConfig();
            return;
        }

        // 下载并缓存渠道配置相关的图片资源
        loadImages();

        loaded = true;
        // 通知渠道加载完毕
        mListener.onConfig(config);
    }

    /**
     * 加载本地配置文件作为备用方案，
     * 当网络加载配置失败时调用
     */
    final void fallbackConfig() {
        // In normal mode a stored config goes to the listener but is not put in the config field,
        // so getConfig still returns what was in memory. Any exception from reading or from the
        // listener is caught and printed, so no error callback follows it.
        if (!preload) {
            try {
                JSONObject config = readLocalConfig();
                if (config != null) {
                    mListener.onConfig(config);
                } else {
                    mListener.onError(3008,
                            ResourceHelper.getString("m4399_rec_result_access_rec_config_error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 预加载模式下不读取本地配置，直接报错
            mListener.onError(3008, ResourceHelper
                    .getString("m4399_rec_result_access_rec_config_error"));
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Replaces the in-memory config directly, without saving it to storage or notifying the
     * listener.
     */
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * 加载配置
     *
     * @param context  上下文
     * @param preload  是否预加载
     * @param listener 结果监听器
     */
    public void load(Context context, boolean preload, ConfigListener listener) {
        // The flag is saved before the request so that the fallback path of this request sees the
        // mode of this call.
        this.preload = preload;
        // Uses the application context from RechargeManager, so RechargeManager.init must have run
        // first.
        this.prefs = new PropertyStore(RechargeManager.getAppContext(),
                "rec_sdk", "pay_config");
        if (listener != null) {
            this.mListener = listener;
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The only request parameter is the game union taken from the global settings.
        params.put("game_union", RechargeSettings.getSettings().getGameUnion());

        Logger.debugObject("preload: i" + preload + ", load rec config params: "
                + params);

        httpClient.post("https://m.pay.example/pay/sdk_pay_notify.php?ac=paycon", params,
                new ConfigRequestCallback(this, context));
    }

    /**
     * 配置加载监听器
     */
    public interface ConfigListener {
        void onError(int code, String err);

        void onConfig(JSONObject conf);
    }
}
