package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.m4399.recharge.toolkit.ResourceHelper;

class CardItemClickListener implements View.OnClickListener {
  final MultiCardFragment.CardAdapter adapter;
  final int position;
  final ViewGroup parent;
  final Button cardbt;

  CardItemClickListener(MultiCardFragment.CardAdapter cardAdapter, int pos, ViewGroup parent,
      Button cardbt) {
    this.adapter = cardAdapter;
    this.position = pos;
    this.parent = parent;
    this.cardbt = cardbt;
  }

  @Override
  public void onClick(View v) {
    // A click on the current selection is ignored. getChildAt works on visible children, so the
    // index is offset by the first visible position and an off-screen selection is skipped.
    if (adapter.selectedIndex != position) {
      // 单选
      int first = parent instanceof AdapterView
          ? ((AdapterView<?>) parent).getFirstVisiblePosition() : 0;
      View prevItem = parent.getChildAt(adapter.selectedIndex - first);
      Button prev = prevItem == null ? null
          : (Button) prevItem.findViewById(ResourceHelper.getId("rmd_item"));
      if (prev != null) prev.setSelected(false);
      cardbt.setSelected(true);
      // 选择
      adapter.fragment.selectCard(position);

      // The index is updated last, after selectCard, whose refresh builds a fresh adapter.
      adapter.selectedIndex = position;
    }
  }
}
