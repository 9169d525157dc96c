/*
 * The platform's facade for the game. init starts the platform: plugins from
 * ares_plugin_config.xml, the user and pay plugins, analytics, the privacy consent, and after
 * consent the anti-addiction timers and the notification set-up. The other members hand the
 * game's calls to the parts that do the work, on the main thread where they touch the screen.
 * Lifecycle forwards the game activity's lifecycle; a paused game also suspends the
 * anti-addiction check.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.analytics.event.AnalyticsManager;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.appstore.CommentRewardManager;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.impl.unlock.PackageOpener;
import com.zeus.core.indulgence.IndulgenceManager;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.privacy.PrivacyPolicy;
import com.zeus.core.security.guard.PackageGuard;
import com.zeus.core.ui.dialog.ExitDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.message.config.PushConfig;
import com.zeus.message.notification.NotificationHelper;
import com.zeus.pay.ZeusPay;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.user.ZeusUser;
import com.zeus.user.api.OnIndulgenceTimeListener;
import com.zeus.user.channel.UserManager;

/**
 * 平台对外接口
 */
public final class ZeusPlatform {
    private static final String TAG = "com.zeus.core.api.ZeusPlatform";
    private static ZeusPlatform instance;

    private Activity activity;
    private boolean initialized;

    private ZeusPlatform() {
    }

    public static synchronized ZeusPlatform getInstance() {
        if (instance == null) {
            instance = new ZeusPlatform();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 初始化平台（游戏 Activity 的 onCreate 中调用）
     */
    public void init(final Activity activity) {
        this.activity = activity;
        if (initialized) {
            return;
        }
        initialized = true;
        final Context context = activity.getApplicationContext();
        if (ZeusSDK.getInstance().getContext() == null) {
            ZeusSDK.getInstance().init(activity);
        }
        PluginManager.getInstance().loadPlugins(context);
        ZeusUser.getInstance().init();
        ZeusPay.getInstance().init();
        AnalyticsManager.getInstance().init(context);
        ZeusUser.getInstance().login();
        // 启动记录之后再写安装标记
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PackageGuard.save(context);
            }
        });
        if (ZeusSDK.getInstance().isAddPush()) {
            PushConfig.initialize(context);
        }
        PrivacyPolicy.init();
        PrivacyPolicy.showPrivacyPolicyDialogWithEnd(activity, false, new PrivacyPolicy.PrivacyPolicyEndListener() {
            @Override
            public void OnPrivacyPolicyEnd() {
                LogUtils.d(TAG, "[privacy policy end] start indulgence");
                IndulgenceManager.start();
                IndulgenceManager.resumePayCheck();
                NotificationHelper.setup(ZeusPlatform.this.activity);
            }
        });
    }

    /**
     * 开关状态（本地配置；调试码 open_all 之后全部打开）
     */
    public boolean getSwitchState(String key) {
        return PackageOpener.isOpenAll() || ZeusConfig.getInstance().getBoolean(key);
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    public boolean isRealNameCertification() {
        return ZeusSDK.getInstance().isRealNameCertification();
    }

    /**
     * 已实名且成年（年龄未知按成年）
     */
    public boolean isAdult() {
        int age = ZeusSDK.getInstance().getPlayerAge();
        return isRealNameCertification() && (age < 0 || age >= 18);
    }

    public int getAge() {
        return ZeusSDK.getInstance().getPlayerAge();
    }

    /**
     * 每月充值上限（元），-1 不限制
     */
    public int getMaxPayAmountOfMonth() {
        return (int) IndulgenceManager.getMonthlyLimit();
    }

    /**
     * 本月剩余可充值（元），-1 不限制
     */
    public int getPayBalanceOfMonth() {
        return (int) IndulgenceManager.getRemainingMonthlyPay();
    }

    /**
     * 本月已充值（元）
     */
    public int getPayAmountOfMonth() {
        return (int) IndulgenceManager.getPayAmountOfMonth();
    }

    /**
     * 单次可充值（元），-1 不限制
     */
    public int getMaxPayEveryTime() {
        return (int) IndulgenceManager.getAvailablePay();
    }

    /**
     * 当日可玩时长（毫秒），-1 不限制
     */
    public long getMaxPlayTime() {
        return IndulgenceManager.getPlayLimit();
    }

    public void setOnIndulgenceTimeListener(final OnIndulgenceTimeListener listener) {
        IndulgenceManager.setTickListener(listener == null ? null : new IndulgenceManager.TickListener() {
            @Override
            public void onTick(long playedTime) {
                listener.onTick(playedTime);
            }
        });
    }

    /**
     * 退出游戏：渠道有退出流程时交给渠道，否则弹出平台的退出确认框（确认后上报并退出）。
     */
    public void exitGame() {
        if (UserManager.getInstance().isSupportMethod("exit")) {
            UserManager.getInstance().exit();
            return;
        }
        final Activity current = activity;
        if (current == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new ExitDialog(current).show();
            }
        });
    }

    public void leisureGameSubject() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().leisureGameSubject();
            }
        });
    }

    /**
     * 跳转商店评论，回到游戏后发放奖励
     */
    public void gotoMarket(final OnRewardCallback callback) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CommentRewardManager.getInstance().gotoMarketForReward(callback);
            }
        });
    }

    public void useCdKey(String cdKey, RequestCallback<String> callback) {
        ZeusPay.getInstance().useCdKey(cdKey, "", callback);
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        ZeusPay.getInstance().queryPayOrderInfo(listener);
    }

    /**
     * 支付：先检查防沉迷的充值限制（不允许时弹出提示并回调失败 12007）
     */
    public void pay(Activity activity, PayParams params, OnPayListener listener) {
        if (activity != null) {
            this.activity = activity;
        }
        if (!IndulgenceManager.canPay(params.getPrice() / 100f)) {
            LogUtils.w(TAG, "[pay refused] limited by indulgence");
            if (listener != null) {
                listener.onPayFailed(12007, "[pay failed] limited by indulgence.");
            }
            return;
        }
        ZeusPay.getInstance().pay(params, listener);
    }

    public void gameReceivePaySuccess(PayOrderInfo orderInfo) {
        ZeusPay.getInstance().gameReceivePaySuccess(orderInfo);
    }

    public void showPrivacyPolicyDetail(final Activity activity) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicy.showPrivacyPolicy(activity);
            }
        });
    }

    public void showUserProtocolDetail(final Activity activity) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicy.showUserProtocol(activity);
            }
        });
    }

    /**
     * 显示隐私政策对话框（协议与政策的链接，同意后关闭）
     */
    public void showPrivacyPolicy(final Activity activity) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicy.showUserProtocolDialog(activity, false, null);
            }
        });
    }

    /**
     * 游戏 Activity 的生命周期
     */
    public static final class Lifecycle {

        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onRestart() {
            LogUtils.d(TAG, "[onRestart]");
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
            IndulgenceManager.setSuspended(false);
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
            IndulgenceManager.setSuspended(true);
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }

        public static void onDestroy() {
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            LogUtils.d(TAG, "[onNewIntent] " + intent);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtils.d(TAG, "[onActivityResult] " + requestCode + ", " + resultCode);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            LogUtils.d(TAG, "[onConfigurationChanged] " + newConfig.orientation);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            LogUtils.d(TAG, "[onRequestPermissionsResult] " + requestCode);
        }
    }
}
