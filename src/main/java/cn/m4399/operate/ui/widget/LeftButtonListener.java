/*
 * Click handler that forwards a left-button click to whatever OnLeftClickListener the dialog holds
 * at click time.
 */
package cn.m4399.operate.ui.widget;

import android.view.View;

class LeftButtonListener implements android.view.View.OnClickListener {
    private final DialogCommon dialog;

    LeftButtonListener(DialogCommon dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.leftListener.onLeftClick();
    }
}
