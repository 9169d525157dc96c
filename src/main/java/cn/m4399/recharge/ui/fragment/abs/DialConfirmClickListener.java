/*
 * Call-now button of the dial dialog. It places a call to the stored number through the fragment's
 * dialNumber, and only after starting the call does it dismiss the dialog.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

import cn.m4399.recharge.ui.widget.FtnnDialDialog;

class DialConfirmClickListener implements View.OnClickListener {
  final BaseFragment host;
  final String number;
  final FtnnDialDialog dialog;

  DialConfirmClickListener(BaseFragment baseFragment, String num, FtnnDialDialog dialog) {
    host = baseFragment;
    this.number = num;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    host.dialNumber(number);
    dialog.dismiss();
  }
}
