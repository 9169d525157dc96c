/*
 * Runs when the user confirms refusal in the confirmation dialog: it closes the policy dialog,
 * then reports the refusal through the policy dialog's callback if one is set.
 */
package com.zeus.core.privacy;

import com.zeus.core.common.dialog.RefuseConfirmDialog;

class LinkDialogCallback implements RefuseConfirmDialog.OnConfirmListener {
    final PrivacyPolicyDialog dialog;

    LinkDialogCallback(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        dialog.cancel();
        if (dialog.callback != null) {
            dialog.callback.onRefuse();
        }
    }
}
