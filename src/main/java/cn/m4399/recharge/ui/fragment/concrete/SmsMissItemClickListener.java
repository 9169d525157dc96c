/*
 * Handles a tap on a card button in SmsMissFragment's grid. It clears the highlight of the
 * previously selected button if it is on screen, highlights the tapped one, writes the card's
 * amount through updateMoney and stores the new selectedIndex. A tap on the current card does
 * nothing.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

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
            // Looks the previous child up by adapter index, offset by the first visible position;
            // the child is absent when it is scrolled off screen.
            int childIndex = adapter.selectedIndex;
            if (parent instanceof AdapterView) {
                // E.g. selectedIndex 2 with first visible position 0 keeps child 2, while a first
                // visible position of 3 gives -1.
                childIndex -= ((AdapterView<?>) parent).getFirstVisiblePosition();
            }
            // An index outside the current children yields null, so the deselect step is skipped.
            View prev = parent.getChildAt(childIndex);
            Button btn1 = prev == null ? null : (Button) prev.findViewById(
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
