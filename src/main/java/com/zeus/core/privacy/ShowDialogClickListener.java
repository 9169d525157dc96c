/*
 * Handles the policy dialog's close icon by showing the refusal confirmation dialog, and skips
 * show() when that dialog is already on screen.
 */
package com.zeus.core.privacy;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final PrivacyPolicyDialog dialog;

    ShowDialogClickListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.loadingDialog != null) {
            if (!dialog.loadingDialog.isShowing())
                dialog.loadingDialog.show();
        }
    }
}
