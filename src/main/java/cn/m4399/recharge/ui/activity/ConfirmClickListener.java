/*
 * Click handler for the dialog's pay button: it has the activity restart payment on the given type
 * fragment and page id, then closes the dialog; all four references are fixed at construction.
 */
package cn.m4399.recharge.ui.activity;

import android.view.View;

import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.ui.widget.FtnnSmsDialog;

class ConfirmClickListener implements View.OnClickListener {

    final RechargeActivity activity;
    final TypeFragment fragment;
    final int fragmentId;
    final FtnnSmsDialog dialog;

    ConfirmClickListener(RechargeActivity activity, TypeFragment fragment, int fragmentId, FtnnSmsDialog dialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.fragmentId = fragmentId;
        this.dialog = dialog;
    }

    // 需要重新支付
    @Override
    public void onClick(View view) {
        // The activity puts the main page back underneath before the dialog goes away.
        activity.showResetFragment(fragment, fragmentId);
        dialog.dismiss();
    }
}
