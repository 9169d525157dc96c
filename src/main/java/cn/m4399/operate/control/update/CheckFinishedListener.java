/*
 * Default reaction to a finished check: code 1 opens the update dialog, code 0 is only logged, and
 * any other code shows an error dialog.
 */
package cn.m4399.operate.control.update;

import android.app.Activity;

import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.ui.widget.DialogErrorMsg;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 检测有没版本更新
 */
class CheckFinishedListener implements Callbacks.OnCheckFinishedListener {
    final UpgradeController upgradeController;

    CheckFinishedListener(UpgradeController upgradeController) {
        this.upgradeController = upgradeController;
    }

    @Override
    public void onCheckResponse(UpgradeInfo info) {
        int code = info.getResultCode();

        if (code == 1) {
            // showUpdateDialog reads gameUpgradeInfo, which CheckCallback sets only when the check
            // code is 1.
            upgradeController.showUpdateDialog();
        } else if (code == 0) {
            Logger.log("UpgradeController", info.getResultMsg());
        } else {
            // The error dialog needs a live Activity; with an application context or a finishing
            // Activity, the error is dropped.
            if (upgradeController.mContext != null
                    && upgradeController.mContext instanceof Activity
                    && !((Activity) upgradeController.mContext).isFinishing()) {
                new DialogErrorMsg(upgradeController.mContext, code, info.getResultMsg()).show();
            }
        }
    }
}
