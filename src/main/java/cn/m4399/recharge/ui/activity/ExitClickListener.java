/*
 * Click handler for the dialog's cancel button: it closes the dialog, reports the pay result to
 * the SDK callback and ends the activity.
 */
package cn.m4399.recharge.ui.activity;

import android.view.View;

import cn.m4399.recharge.ui.widget.FtnnSmsDialog;

class ExitClickListener implements View.OnClickListener {

    final RechargeActivity activity;
    final FtnnSmsDialog dialog;

    ExitClickListener(RechargeActivity activity, FtnnSmsDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    // 不需重新支付
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.deliverPayResult();
        // Goes straight to the base finish, so the repay prompt is not raised again.
        activity.finishWithoutPrompt();
    }
}
