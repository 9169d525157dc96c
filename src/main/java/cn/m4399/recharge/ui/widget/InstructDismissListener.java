/*
 * Click handler that dismisses its owning FtnnInstructDialog whenever the view it is set on is
 * clicked.
 */
package cn.m4399.recharge.ui.widget;

import android.view.View;

class InstructDismissListener implements View.OnClickListener {
    final FtnnInstructDialog owner;

    InstructDismissListener(FtnnInstructDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
