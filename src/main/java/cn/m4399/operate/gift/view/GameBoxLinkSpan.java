/*
 * Tappable span in the gift instructions: when the activity exists, it opens the presenter's gift
 * intent if the checked app is installed, and otherwise shows DownLoadGBDialog.
 */
package cn.m4399.operate.gift.view;

import android.view.View;

/**
 * Description : 进入游戏盒子的下载界面
 */
class GameBoxLinkSpan extends BlueLinkSpan {
    final CodeValidateDialog dialog;

    GameBoxLinkSpan(CodeValidateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        if (dialog.mActivity != null) {
            if (dialog.exchangePresenter.isGameCenterInstalled()) {
                dialog.mActivity.startActivity(dialog.exchangePresenter.createGiftIntent());
            } else {
                new DownLoadGBDialog(dialog.mActivity).show();
            }
        }
    }
}
