/*
 * Runnable that closes the result dialog of the given CodeValidateDialog, reading that field at
 * run time.
 */
package cn.m4399.operate.gift.view;

/**
 * Description : response dialog 自动关闭的任务
 */
class DismissTask implements Runnable {
    final CodeValidateDialog dialog;

    DismissTask(CodeValidateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.responseDialog.dismiss();
    }
}
