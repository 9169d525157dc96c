/*
 * Click handler for the confirm button. It dismisses the dialog, then calls onConfirm or cancel
 * depending on whether the button's current text equals the text it was built with.
 */
package com.zeus.core.indulgence;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class ConfirmClickListener implements View.OnClickListener {

    final IndulgenceDialog dialog;
    final TextView textView;
    final String expectedText;

    ConfirmClickListener(IndulgenceDialog dialog, TextView textView, String expectedText) {
        this.dialog = dialog;
        this.textView = textView;
        this.expectedText = expectedText;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String text = textView.getText().toString();
        // onCreate sets the button to expectedText only in the real-name case, so a click confirms
        // only while the button shows that text. Empty text always counts as cancel.
        if (!TextUtils.isEmpty(text) && text.equals(expectedText)) {
            if (dialog.callback != null) {
                dialog.callback.onConfirm();
            }
        } else {
            if (dialog.callback != null) {
                dialog.callback.cancel();
            }
        }
    }
}
