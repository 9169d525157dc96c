/*
 * Click handler for the dialog's close view: it always dismisses the dialog first, then reports
 * cancel to the dialog's callback when one was set.
 */
package com.zeus.core.indulgence;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final IndulgenceDialog dialog;

    CloseClickListener(IndulgenceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.cancel();
        }
    }
}
