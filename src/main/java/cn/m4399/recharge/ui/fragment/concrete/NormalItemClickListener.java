/*
 * Click handler for a suggested-amount button in NormalSupFragment's grid. It clears the highlight
 * on every visible button, highlights the tapped one and hands the position to selectCardAt.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

class NormalItemClickListener implements View.OnClickListener {

    final NormalSupFragment.NormalAdapter adapter;

    final ViewGroup parent;

    final Button button;

    final int position;

    NormalItemClickListener(NormalSupFragment.NormalAdapter adapter, ViewGroup parent, Button button, int position) {
        this.adapter = adapter;
        this.parent = parent;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Walks the children from last to first; the order does not matter since each is only
        // deselected, and children without the button are skipped.
        for (int i = parent.getChildCount(); i > 0; i--) {
            Button btn = (Button) parent.getChildAt(i - 1).findViewById(
                    ResourceHelper.getId("rmd_item"));
            if (btn != null) {
                btn.setSelected(false);
            }
        }
        button.setSelected(true);
        adapter.getFragment().selectCardAt(position);
    }
}
