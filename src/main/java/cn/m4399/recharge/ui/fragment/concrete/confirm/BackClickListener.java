/*
 * Returns to the previous screen by passing a click on to the owning fragment's activity back
 * handling.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final SmsCfmFragment owner;

  BackClickListener(SmsCfmFragment cfmFragment) {
    owner = cfmFragment;
  }

  @Override public void onClick(View v) {
    owner.getActivity().onBackPressed();
  }
}
