/*
 * Positive button of the leave-payment prompt. It closes the prompt, cancels the payment dialog
 * whose back key raised it, then reports onPayStart to the owner's result listener.
 */
package cn.m4399.recharge.ui.widget;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PayWebKeyListener outer;
    final DialogInterface cancelDialog;

    ExitConfirmListener(PayWebKeyListener outer, DialogInterface cancelDialog) {
        this.outer = outer;
        this.cancelDialog = cancelDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        cancelDialog.cancel();
        outer.owner.resultListener.onPayStart();
    }
}
