/*
 * Tracks activity pause and resume to see whether the player left for the store. On return, it
 * posts a CommentRewardTask if a reward is pending.
 */
package com.zeus.core.appstore;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

class CommentLifecycleListener extends ActivityLifecycleAdapter {

    final CommentRewardManager manager;

    CommentLifecycleListener(CommentRewardManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPause() {
        if (manager.waitingForReturn) {
            manager.leftApp = true;
        }
    }

    @Override
    public void onResume() {
        // Every resume resets both flags, so a later pause no longer counts as leaving.
        manager.leftApp = false;
        manager.waitingForReturn = false;
        if (manager.rewardPending) {
            manager.rewardPending = false;
            ZeusSDK.getInstance().runOnMainThread(new CommentRewardTask(this), 1000L);
        }
    }
}
