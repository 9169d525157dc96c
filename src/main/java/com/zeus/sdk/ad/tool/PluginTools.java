package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.utils.ParamsUtils;
import com.zeus.sdk.ad.AresAdSdk;

/**
 * 广告插件工具：主线程任务、横竖屏、引导提示开关
 */
public class PluginTools {

    /**
     * 平台配置中引导提示（"观看完整视频获得奖励！"等）的开关
     */
    public static final String KEY_AD_GUIDE_SWITCH = "ad_guide_switch";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isLandscape() {
        Context context = AresAdSdk.getInstance().getContext();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static boolean adGuideSwitch() {
        return ParamsUtils.getBoolean(KEY_AD_GUIDE_SWITCH);
    }
}
