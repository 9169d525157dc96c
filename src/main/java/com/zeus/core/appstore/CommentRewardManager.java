/*
 * Singleton that sends the player to the store to comment and pays a reward afterwards. Its
 * package-private flags are shared with CommentLifecycleListener and the tasks it schedules, which
 * read and change them directly.
 */
package com.zeus.core.appstore;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusEventManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

/**
 * @desc: 评论奖励管理类
 */
public class CommentRewardManager {

    public static final String TAG = "com.zeus.core.b.f.e";
    private static CommentRewardManager instance;

    boolean leftApp = false; // 是否已经离开了本游戏
    boolean waitingForReturn = false; // 是否在等待评论回来
    boolean rewardPending = false; // 是否在等待奖励发放
    OnRewardCallback rewardCallback;

    private CommentRewardManager() {
        // Runs once, because the constructor is only reached through getInstance.
        registerLifecycleListener();
    }

    /**
     * @desc 获取实例
     */
    public static CommentRewardManager getInstance() {
        if (instance == null) {
            synchronized (CommentRewardManager.class) {
                if (instance == null) {
                    instance = new CommentRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * @desc 注册生命周期回调
     */
    private void registerLifecycleListener() {
        CommentLifecycleListener listener = new CommentLifecycleListener(this);
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(listener);
    }

    /**
     * @desc 跳转商店评论并给予奖励
     */
    public void gotoMarketForReward(OnRewardCallback callback) {
        // Must be set before the store opens, so that the following onPause counts as leaving the
        // app.
        this.waitingForReturn = true;
        this.rewardCallback = callback;
        LogUtils.d(TAG, "[Jump to channel app store] ");
        // Scheduled before the launch, so the six-second delay starts from the jump to the store.
        ZeusSDK.getInstance().runOnMainThread(new TimeOutTask(this), 6000L);
        ZeusEventManager.getInstance().onEvent(7, "gotoMarket");
        String appName = AppUtils.getAppName(ZeusSDK.getInstance().getContext());
        String appPackage = ZeusSDK.getInstance().getContext().getPackageName();
        String channelName = ZeusSDK.getInstance().getChannelName();
        // Passes this app's own package rather than a channel-derived one, so the details page
        // shown is for this app.
        AppStoreLauncher.launchAppStore(appName,appPackage,channelName,true);
    }

}
