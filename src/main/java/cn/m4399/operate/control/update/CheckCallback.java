/*
 * Receives the check result on the handler's thread, stores it in UpgradeController, then forwards
 * it to the caller's listener.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.control.update.upgrade.UpgradeTask;
import cn.m4399.operate.model.CheckApkResult;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 检测回调
 */
class CheckCallback implements UpgradeChecker.CheckListener {
    final UpgradeController upgradeController;
    final Callbacks.OnCheckFinishedListener listener;

    CheckCallback(UpgradeController upgradeController, Callbacks.OnCheckFinishedListener listener) {
        this.upgradeController = upgradeController;
        this.listener = listener;
    }

    @Override
    public void onCheckResult(CheckApkResult result) {
        Logger.info("UpgradeController", "Check update context finished, " + result);
        // Only code 1 carries upgrade info, so otherwise localUpdater stays unset and
        // downloadUpdate only logs.
        if (result.getCode() == 1) {
            upgradeController.gameUpgradeInfo = result.getUpgradeInfo();
            upgradeController.localUpdater = UpgradeTask.create(upgradeController.mContext,
                    upgradeController.gameUpgradeInfo);
        }

        // Set for every result, including failures, so checked means only that a check finished.
        upgradeController.checked = true;

        listener.onCheckResponse(result.toUpgradeInfo());
    }
}
