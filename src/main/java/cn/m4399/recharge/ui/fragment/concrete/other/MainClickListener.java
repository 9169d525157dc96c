/*
 * Click handler that opens the main fragment's history record page; the clicked view is ignored.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainFragment fragment;

    MainClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openHistoryRecord();
    }
}
