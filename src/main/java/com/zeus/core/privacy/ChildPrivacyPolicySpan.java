/*
 * Clickable span over the children's privacy policy term; the URL is read from info at tap time
 * and passed to showPolicyPage.
 */
package com.zeus.core.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

class ChildPrivacyPolicySpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;

    ChildPrivacyPolicySpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        String value = dialog.info.getChildPrivacyPolicyUrl();
        dialog.showPolicyPage(value);
    }
}
