/*
 * Click handler that opens the pay result fragment's help dialog; the clicked view is ignored.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class PayResultClickListener implements View.OnClickListener {
    final PayResultFragment fragment;

    PayResultClickListener(PayResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showHelpDialog();
    }
}
