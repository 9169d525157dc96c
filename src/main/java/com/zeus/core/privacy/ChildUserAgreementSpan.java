/*
 * Clickable span over the children's user agreement term; the URL is read from info at tap time
 * and passed to showPolicyPage.
 */
package com.zeus.core.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

class ChildUserAgreementSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;

    ChildUserAgreementSpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        String value = dialog.info.getChildUserAgreementUrl();
        dialog.showPolicyPage(value);
    }
}
