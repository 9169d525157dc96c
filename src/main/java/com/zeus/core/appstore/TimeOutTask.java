package com.zeus.core.appstore;

import com.zeus.core.utils.LogUtils;

/**
 * 跳转商店 6 秒后检查：玩家仍在游戏外，则回到游戏时发放评论奖励。
 */
class TimeOutTask implements Runnable {
    final CommentRewardManager manager;

    TimeOutTask(CommentRewardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.leftApp) {
            LogUtils.d(CommentRewardManager.TAG, "[comment reward pending] ");
            manager.rewardPending = true;
        }
    }
}
