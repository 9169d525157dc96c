/*
 * Handles the accept button: it dismisses the policy dialog first, then calls onAccept on the
 * dialog's callback when one is set.
 */
package com.zeus.core.privacy;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {
    final PrivacyPolicyDialog dialog;

    AcceptClickListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onAccept();
        }
    }
}
