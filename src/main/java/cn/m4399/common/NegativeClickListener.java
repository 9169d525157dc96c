package cn.m4399.common;

import android.view.View;

/**
 * Forwards clicks on the negative button to the dialog's negative listener.
 */
class NegativeClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    NegativeClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.params.negativeListener.onClick(dialog, 0);
    }
}
