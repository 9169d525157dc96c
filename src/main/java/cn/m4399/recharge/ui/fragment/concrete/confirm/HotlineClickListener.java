/*
 * On click, opens the owner's dial dialog with the hotline held by the owner's current pay type.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;

class HotlineClickListener implements View.OnClickListener {
  final SmsCfmFragment owner;

  HotlineClickListener(SmsCfmFragment cfmFragment) {
    owner = cfmFragment;
  }

  @Override public void onClick(View v) {
    owner.showDialDialog(owner.product.payType.hotline);
  }
}
