package cn.m4399.recharge.control.payimpl.webpay;

import android.content.DialogInterface;

/**
 * Confirms leaving the pay page: closes the prompt, cancels the pay dialog, then tells the pay
 * dialog's listener that the user left.
 */
class LeavePageListener implements DialogInterface.OnClickListener {
    final WebDialogKeyListener outer;
    final DialogInterface payDialog;

    LeavePageListener(WebDialogKeyListener outer, DialogInterface payDialog) {
        this.outer = outer;
        this.payDialog = payDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        payDialog.cancel();
        outer.dialog.resultListener.onPayStart();
    }
}
