/*
 * Executor that posts each command to its Handler, so check results reach listeners on that
 * Handler's looper, which is the main looper when UpgradeController builds it.
 */
package cn.m4399.operate.control.update;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 发消息控制
 */
class HandlerExecutor implements Executor {
    final UpgradeChecker upgradeChecker;
    final Handler handler;

    HandlerExecutor(UpgradeChecker upgradeChecker, Handler handler) {
        this.upgradeChecker = upgradeChecker;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
