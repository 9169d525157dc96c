/*
 * Click handler for the cancel view; it finishes the activity hosting the given fragment.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final BaseFragment host;

  CancelClickListener(BaseFragment baseFragment) {
    host = baseFragment;
  }

  @Override
  public void onClick(View v) {
    host.closeActivity();
  }
}
