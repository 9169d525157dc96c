/*
 * Click handler for the abandon dialog's cancel button: it only dismisses the dialog, so the
 * inquiry goes on, and the stored fragment is not used.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class InquiryCancelClickListener implements View.OnClickListener {
    final InquiryFragment fragment;
    final InquiryAlertDialog alertDialog;

    InquiryCancelClickListener(InquiryFragment fragment, InquiryAlertDialog alertDialog) {
        this.fragment = fragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
    }
}
