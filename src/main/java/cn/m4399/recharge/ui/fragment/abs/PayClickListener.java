/*
 * Disables the tapped button before starting payment, so further taps are ignored while it stays
 * disabled.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

class PayClickListener implements View.OnClickListener {
  final TypeFragment host;

  PayClickListener(TypeFragment typeFragment) {
    host = typeFragment;
  }

  @Override
  public void onClick(View v) {
    v.setEnabled(false);
    host.startPay();
  }
}
