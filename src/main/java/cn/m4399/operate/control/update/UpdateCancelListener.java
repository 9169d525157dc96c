/*
 * Left button of the update dialog; UpgradeController attaches it only for optional upgrades, and
 * it just dismisses the dialog.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.ui.widget.DialogCommon;

/**
 * 稍后升级
 */
class UpdateCancelListener implements DialogCommon.OnLeftClickListener {
    final UpgradeController upgradeController;

    UpdateCancelListener(UpgradeController upgradeController) {
        this.upgradeController = upgradeController;
    }

    @Override
    public void onLeftClick() {
        upgradeController.updateDialog.dismiss();
    }
}
