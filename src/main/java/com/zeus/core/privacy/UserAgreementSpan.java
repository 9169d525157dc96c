/*
 * Clickable span over the user agreement term; the URL is read from the dialog's info at tap time
 * and passed to showPolicyPage.
 */
package com.zeus.core.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

class UserAgreementSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;

    UserAgreementSpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        String value = dialog.info.getUserAgreementUrl();
        dialog.showPolicyPage(value);
    }
}
