/*
 * Closes the certification dialog and drops its sensitive-word filter. It reports failure to the
 * listener only when confirm has not already marked the entry certified.
 */
package com.zeus.core.certification;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CertificationDialog dialog;

    CloseClickListener(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.sensitiveWordFilter = null;
        if (!dialog.certified && dialog.listener != null) {
            dialog.listener.onCertificationFailed();
        }
    }
}
