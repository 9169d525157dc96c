/*
 * Right button of the update dialog: dismisses it and starts the download, which UpgradeController
 * runs only after a check has created its upgrade task.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.ui.widget.DialogCommon;

/**
 * 开始升级
 */
class UpdateConfirmListener implements DialogCommon.OnRightClickListener {
    final UpgradeController upgradeController;

    UpdateConfirmListener(UpgradeController upgradeController) {
        this.upgradeController = upgradeController;
    }

    @Override
    public void onRightClick() {
        upgradeController.updateDialog.dismiss();
        upgradeController.startDownload();
    }
}
