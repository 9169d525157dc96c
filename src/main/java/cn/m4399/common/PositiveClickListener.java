package cn.m4399.common;

import android.view.View;

/**
 * Forwards clicks on the positive button to the dialog's positive listener.
 */
class PositiveClickListener implements View.OnClickListener {
    final BaseDialog dialog;

    PositiveClickListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.params.positiveListener.onClick(dialog, 1);
    }
}
