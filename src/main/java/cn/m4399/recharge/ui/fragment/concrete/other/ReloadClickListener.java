/*
 * Reload handler: it clears the shown records, disables the tapped view so it cannot be pressed
 * again, and sets the fragment as its order manager's listener once more.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final HistoryRecordFragment fragment;

    ReloadClickListener(HistoryRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearRecords();
        v.setEnabled(false);
        fragment.orderManager.setListener(fragment);
    }
}
