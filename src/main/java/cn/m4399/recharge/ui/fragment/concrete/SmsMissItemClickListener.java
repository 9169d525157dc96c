package cn.m4399.recharge.ui.fragment.concrete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * Moves the single selection on the SMS grid; a repeat click on the selected item is ignored.
 */
class SmsMissItemClickListener implements View.OnClickListener {

    final SmsMissFragment.SmsMissAdapter adapter;

    final int position;

    final ViewGroup parent;

    final Button button;

    SmsMissItemClickListener(SmsMissFragment.SmsMissAdapter adapter, int position,
            ViewGroup parent, Button button) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedIndex != position) {
            // Assumes the previous selection is still a child at that index.
            Button btn1 = (Button) parent.getChildAt(adapter.selectedIndex).findViewById(
                    ResourceHelper.getId("rmd_item"));
            if (btn1 != null) {
                btn1.setSelected(false);
            }

            button.setSelected(true);
            SmsMissFragment mainFragment = adapter.getFragment();
            mainFragment.updateMoney(mainFragment.cardNames[position]);
            adapter.selectedIndex = position;
        }
    }
}
