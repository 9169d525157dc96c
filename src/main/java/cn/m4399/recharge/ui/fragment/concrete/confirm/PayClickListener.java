/*
 * Starts the owner's payment by calling submit when the pay button is clicked.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;

class PayClickListener implements View.OnClickListener {
  final SmsCfmFragment owner;

  PayClickListener(SmsCfmFragment cfmFragment) {
    owner = cfmFragment;
  }

  @Override public void onClick(View v) {
    owner.submit();
  }
}
