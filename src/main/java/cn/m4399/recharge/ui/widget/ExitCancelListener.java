/*
 * Negative button of the leave-payment prompt built in PayWebKeyListener; it closes only that
 * prompt and leaves the payment dialog open.
 */
package cn.m4399.recharge.ui.widget;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final PayWebKeyListener outer;

    ExitCancelListener(PayWebKeyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
