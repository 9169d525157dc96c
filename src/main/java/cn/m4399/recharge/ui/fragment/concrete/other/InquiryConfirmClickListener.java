/*
 * Click handler for the abandon dialog's confirm button: it first tells the fragment the inquiry
 * was abandoned, then dismisses the dialog.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class InquiryConfirmClickListener implements View.OnClickListener {
    final InquiryFragment fragment;
    final InquiryAlertDialog alertDialog;

    InquiryConfirmClickListener(InquiryFragment fragment, InquiryAlertDialog alertDialog) {
        this.fragment = fragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.notifyAbandoned();
        alertDialog.dismiss();
    }
}
