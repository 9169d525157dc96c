/*
 * Clickable span over the privacy policy term; the URL is read from the dialog's info at tap time
 * and passed to showPolicyPage.
 */
package com.zeus.core.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;

    PrivacyPolicySpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        String value = dialog.info.getPrivacyPolicyUrl();
        dialog.showPolicyPage(value);
    }
}
