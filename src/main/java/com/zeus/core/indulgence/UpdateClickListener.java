package com.zeus.core.indulgence;

import android.view.View;

/**
 * Click handler for the update-info button; unlike close and confirm it leaves the dialog open and
 * just forwards to callback.onUpdate when set.
 */
class UpdateClickListener implements View.OnClickListener {

    final IndulgenceDialog dialog;

    UpdateClickListener(IndulgenceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onUpdate();
        }
    }
}
