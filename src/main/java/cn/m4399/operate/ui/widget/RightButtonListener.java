/*
 * Click handler that forwards a right-button click to whatever OnRightClickListener the dialog
 * holds at click time.
 */
package cn.m4399.operate.ui.widget;

import android.view.View;

class RightButtonListener implements android.view.View.OnClickListener {
    private final DialogCommon dialog;

    RightButtonListener(DialogCommon dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.rightListener.onRightClick();
    }
}
