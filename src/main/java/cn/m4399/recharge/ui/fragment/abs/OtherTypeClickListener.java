/*
 * Handles the "other payment type" view by passing the click to the activity as a back press.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

class OtherTypeClickListener implements View.OnClickListener {
  final TypeFragment host;

  OtherTypeClickListener(TypeFragment typeFragment) {
    host = typeFragment;
  }

  @Override
  public void onClick(View v) {
    host.getActivity().onBackPressed();
  }
}
