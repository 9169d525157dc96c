/*
 * Click handler that dismisses its owning FtnnIDCodeDialog whenever the view it is set on is
 * clicked.
 */
package cn.m4399.recharge.ui.widget;

import android.view.View;

class IdCodeDismissListener implements View.OnClickListener {
    final FtnnIDCodeDialog owner;

    IdCodeDismissListener(FtnnIDCodeDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
