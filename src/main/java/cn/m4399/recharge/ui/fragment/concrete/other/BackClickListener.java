/*
 * Click handler that sends any tap to the hosting activity's back action, as if the user pressed
 * Back.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final HistoryRecordFragment fragment;

    BackClickListener(HistoryRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
