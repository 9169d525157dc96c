package com.zeus.sdk;

import android.app.Application;

import com.elvatix.adunion.core.AppContext;
import com.elvatix.adunion.core.config.AdConfigManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;

/**
 * 4399 广告渠道：启动聚合广告 SDK，并提供平台配置中的广告参数（ad.m4399.键）
 */
public class M4399Ad {

    private static final String TAG = M4399Ad.class.getName();

    private static final String PARAMS_PREFIX = "ad.m4399.";

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_BANNER_POS_ID = "banner_pos_id";
    public static final String KEY_INTERSTITIAL_POS_ID = "interstitial_pos_id";
    public static final String KEY_VIDEO_POS_ID = "video_pos_id";

    /**
     * 在主进程 Application 创建时调用：设置上下文和 appId，加载聚合配置并初始化各渠道 SDK
     */
    public static void initM4399AdSdk(Application application) {
        AppContext.initApplicationContext(application);
        AppContext.setAppId(getParam(KEY_APP_ID));
        boolean loaded = AdConfigManager.loadConfig(application);
        LogUtils.d(TAG, "[init m4399 ad] appId=" + AppContext.getAppId() + ", config loaded=" + loaded);
    }

    /**
     * 游戏场景（引擎传入的类型，如 main）对应的聚合广告位：参数 ad.m4399.<key>.<场景>，未配置的场景返回 null
     */
    public static String getPosId(String key, String eventType) {
        return getParam(key + "." + eventType);
    }

    /**
     * 平台配置中的广告参数，没有时返回 null
     */
    public static String getParam(String key) {
        return ParamsUtils.getString(PARAMS_PREFIX + key);
    }
}
