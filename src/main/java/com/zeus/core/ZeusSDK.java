/*
 * The platform's state: the application context, the main-thread and background runners, the
 * channel and app parameters read from the config asset (see CoreConfig: "ares_config.properties"),
 * the real-name state and player age, the privacy URLs and the ad SDK parameters. Keys under
 * "ad.<platform>.<name>" form the ad parameters, grouped by platform.
 */
package com.zeus.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.internal.params.CoreConfig;
import com.zeus.core.internal.task.TaskExecutor;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;
import com.zeus.user.api.OnRealNameCertificationListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台SDK
 */
public final class ZeusSDK {
    private static final String TAG = "com.zeus.core.ZeusSDK";
    private static final String AD_PARAMS_PREFIX = "ad.";
    private static final String KEY_REAL_NAME = "zeus_real_name_certification";
    private static final String KEY_PLAYER_AGE = "zeus_player_age";
    private static final String KEY_FIRST_LAUNCHED_TIME = "zeus_first_launched_time";
    private static final String KEY_PAY_AMOUNT = "zeus_pay_amount";
    private static final String KEY_USER_ID = "zeus_user_id";

    private static ZeusSDK instance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ZeusSDK() {
    }

    public static synchronized ZeusSDK getInstance() {
        if (instance == null) {
            instance = new ZeusSDK();
        }
        return instance;
    }

    /**
     * 保存应用 context；首次启动时记录启动时间。
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ZeusCache.getInstance().getLong(KEY_FIRST_LAUNCHED_TIME) <= 0) {
            ZeusCache.getInstance().saveLong(KEY_FIRST_LAUNCHED_TIME, System.currentTimeMillis());
        }
        LogUtils.d(TAG, "[init] channel=" + getChannelName() + ", appKey=" + getAppKey());
    }

    public Context getContext() {
        return context;
    }

    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * 在后台线程执行
     */
    public void post(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }

    // ---------------- 渠道与应用参数 ----------------

    public int getAppId() {
        return ParamsUtils.getInt("app_id");
    }

    public String getAppKey() {
        return ParamsUtils.getString("app_key");
    }

    public int getChannelId() {
        return ParamsUtils.getInt("channel_id");
    }

    public String getChannelName() {
        return ParamsUtils.getString("channel_name");
    }

    public String getChannelNameTag() {
        return ParamsUtils.getString("channel_name_tag");
    }

    public String getPayPlatform() {
        return ParamsUtils.getString("pay_platform");
    }

    public String getAcid() {
        return ParamsUtils.getString("acid");
    }

    public String getNotifyUrl() {
        return ParamsUtils.getString("notify_url");
    }

    /**
     * 未打渠道包（母包）模式
     */
    public boolean isNeedPackage() {
        return ParamsUtils.getBoolean("need_package");
    }

    public boolean isNeedOrderToServer() {
        return ParamsUtils.getBoolean("need_order_to_server");
    }

    public boolean isOfflineGame() {
        return ParamsUtils.getBoolean("offline_game");
    }

    public boolean isTestEnv() {
        return ParamsUtils.getBoolean("test_env");
    }

    public boolean isAddPush() {
        return ParamsUtils.getBoolean("add_push");
    }

    public String getCompanyName() {
        return ParamsUtils.getString("company_name");
    }

    public String getPrivacyPolicyUrl() {
        return ParamsUtils.getString("privacy_policy_url");
    }

    public String getUserProtocolUrl() {
        return ParamsUtils.getString("user_protocol_url");
    }

    public String getChildPrivacyPolicyUrl() {
        return ParamsUtils.getString("child_privacy_policy_url");
    }

    public String getChildUserProtocolUrl() {
        return ParamsUtils.getString("child_user_protocol_url");
    }

    /**
     * 广告平台参数：配置中 "ad.平台.键" 按平台分组。
     */
    public Map<String, Map<String, String>> getAdSDKParams() {
        Map<String, Map<String, String>> result = new HashMap<>();
        Map<String, String> all = CoreConfig.readProperties(context, CoreConfig.CONFIG_FILE);
        if (all == null) {
            return result;
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            String key = entry.getKey();
            int dot = key.indexOf('.', AD_PARAMS_PREFIX.length());
            if (key.startsWith(AD_PARAMS_PREFIX) && dot > AD_PARAMS_PREFIX.length() && dot < key.length() - 1) {
                String platform = key.substring(AD_PARAMS_PREFIX.length(), dot);
                Map<String, String> params = result.get(platform);
                if (params == null) {
                    params = new HashMap<>();
                    result.put(platform, params);
                }
                params.put(key.substring(dot + 1), entry.getValue());
            }
        }
        return result;
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "[get package info failed] " + e.getMessage());
            return null;
        }
    }

    // ---------------- 本地记录 ----------------

    public long getFirstLaunchedTime() {
        return ZeusCache.getInstance().getLong(KEY_FIRST_LAUNCHED_TIME);
    }

    /**
     * 累计充值金额（分）
     */
    public int getPayAmount() {
        return ZeusCache.getInstance().getInt(KEY_PAY_AMOUNT);
    }

    public void addPayAmount(int amount) {
        ZeusCache.getInstance().saveInt(KEY_PAY_AMOUNT, getPayAmount() + amount);
    }

    public long getUserId() {
        return ZeusCache.getInstance().getLong(KEY_USER_ID);
    }

    // ---------------- 实名认证 ----------------

    public boolean isRealNameCertification() {
        return ZeusCache.getInstance().getBoolean(KEY_REAL_NAME);
    }

    public void setRealNameCertification(boolean certified) {
        ZeusCache.getInstance().saveBoolean(KEY_REAL_NAME, certified);
    }

    /**
     * 玩家年龄，-1 表示未知。
     */
    public int getPlayerAge() {
        String age = ZeusCache.getInstance().getString(KEY_PLAYER_AGE);
        if (TextUtils.isEmpty(age)) {
            return -1;
        }
        try {
            return Integer.parseInt(age);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setPlayerAge(int age) {
        ZeusCache.getInstance().saveString(KEY_PLAYER_AGE, String.valueOf(age));
    }

    /**
     * 实名认证：已认证时直接回调年龄。
     */
    public void realNameCertification(OnRealNameCertificationListener listener) {
        RealNameCertification.queueCertification(listener, false);
    }

    /**
     * 更新实名认证信息：总是弹出认证框。
     */
    public void updateRealNameCertification(OnRealNameCertificationListener listener) {
        RealNameCertification.queueCertification(listener, true);
    }

    // ---------------- 配置文件 ----------------

    public String parseAssetsFile(String fileName) {
        return CoreConfig.readFile(context, fileName);
    }

    public Map<String, String> parseAssetsPropertiesFile(String fileName) {
        return CoreConfig.readProperties(context, fileName);
    }

    /**
     * 加密配置的解密。密钥不在本工程中，因此无法解密，返回 null，调用方按读取失败处理。
     */
    public String decryption(String content, KeyType keyType) {
        LogUtils.w(TAG, "[decryption unavailable] " + keyType);
        return null;
    }
}
