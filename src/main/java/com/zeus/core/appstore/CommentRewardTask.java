/*
 * Runnable that pays the stored comment reward once, on the main thread.
 */
package com.zeus.core.appstore;

import com.zeus.core.utils.LogUtils;

/**
 * @desc: 评论奖励任务
 */
class CommentRewardTask implements Runnable {

    final CommentLifecycleListener owner;

    CommentRewardTask(CommentLifecycleListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clearing the callback after onReward makes any second run do nothing.
        if (owner.manager.rewardCallback != null) {
            owner.manager.rewardCallback.onReward(null);
            owner.manager.rewardCallback = null;
        }
        LogUtils.d(CommentRewardManager.TAG, "[comment reward] ");
    }
}
