/*
 * Handles a tap on one bank button in the bank grid. It moves the visual selection from the
 * previously selected button to this one, writes the tapped bank's code into the fragment's
 * net-bank order, and records the new index in the adapter that both this listener and the grid
 * share.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

class BankItemClickListener implements View.OnClickListener {
  final WyCfmFragment.BankAdapter adapter;
  final WyCfmFragment fragment;
  final int position;
  final ViewGroup parent;
  final Button button;

  BankItemClickListener(WyCfmFragment.BankAdapter adapter, WyCfmFragment cfmFragment,
      int position, ViewGroup parent, Button button) {
    this.adapter = adapter;
    this.fragment = cfmFragment;
    this.position = position;
    this.parent = parent;
    this.button = button;
  }

  @Override public void onClick(View view) {
    // Tapping the bank that is already selected does nothing.
    if (adapter.selectedIndex != position) {
      // Finds the earlier selection among the grid's visible child views; it is absent when
      // scrolled off screen.
      int first = parent instanceof AdapterView
          ? ((AdapterView<?>) parent).getFirstVisiblePosition() : 0;
      // Converts the adapter position to a child index. For example, selected 5 with first visible
      // 3 gives child 2; getChildAt returns null when the index is out of range.
      View prevItem = parent.getChildAt(adapter.selectedIndex - first);
      Button selBt = prevItem == null ? null
          : (Button) prevItem.findViewById(ResourceHelper.getId("rmd_item"));
      if (selBt != null) {
        selBt.setSelected(false);
      }
      button.setSelected(true);

      fragment.bankOrder.setBankCode(fragment.banks[position].code);

      adapter.selectedIndex = position;
    }
  }
}
