/*
 * Click handler that asks the inquiry fragment to show its abandon dialog; the clicked view is
 * ignored.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class InquiryActionClickListener implements View.OnClickListener {
    final InquiryFragment fragment;

    InquiryActionClickListener(InquiryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showAbandonDialog();
    }
}
