package cn.m4399.recharge.control.payimpl.webpay;

import android.content.DialogInterface;

/**
 * Keeps the pay page open by only closing the confirmation prompt.
 */
class StayOnPageListener implements DialogInterface.OnClickListener {
    final WebDialogKeyListener outer;

    StayOnPageListener(WebDialogKeyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
