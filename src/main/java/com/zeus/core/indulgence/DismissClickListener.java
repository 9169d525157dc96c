/*
 * Click handler that dismisses the PrivacyPolicyDialog it was built with; that dialog attaches it
 * to its close icon.
 */
package com.zeus.core.indulgence;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final PrivacyPolicyDialog dialog;

    DismissClickListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
