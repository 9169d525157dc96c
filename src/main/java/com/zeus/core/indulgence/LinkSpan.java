package com.zeus.core.indulgence;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span laid over the notice words in the dialog content. A tap opens the policy URL in the
 * dialog's notice dialog, and does nothing when info is null or its URL is null or empty.
 */
class LinkSpan extends ClickableSpan {

    final IndulgenceDialog dialog;

    LinkSpan(IndulgenceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        if (dialog.info != null) {
            String policyUrl = dialog.info.getPolicyUrl();
            if (!TextUtils.isEmpty(policyUrl)) {
                dialog.showNoticeDialog(policyUrl);
            }
        }
    }
}
