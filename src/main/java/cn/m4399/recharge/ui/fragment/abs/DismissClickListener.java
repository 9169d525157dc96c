/*
 * Not-now button handler for the dial dialog. Its only effect is closing the dialog, so no call is
 * placed.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

import cn.m4399.recharge.ui.widget.FtnnDialDialog;

class DismissClickListener implements View.OnClickListener {
  final BaseFragment host;
  final FtnnDialDialog dialog;

  DismissClickListener(BaseFragment baseFragment, FtnnDialDialog dialog) {
    host = baseFragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
