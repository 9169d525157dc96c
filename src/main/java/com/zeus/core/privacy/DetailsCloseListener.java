/*
 * Click handler for the details dialog's close icon that dismisses the dialog it was built with.
 */
package com.zeus.core.privacy;

import android.view.View;

class DetailsCloseListener implements View.OnClickListener {
    final PrivacyDetailsDialog dialog;

    DetailsCloseListener(PrivacyDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
