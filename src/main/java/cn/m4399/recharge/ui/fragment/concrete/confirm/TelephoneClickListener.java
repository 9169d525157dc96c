/*
 * On click, opens the owner's dial dialog with the text the clicked view currently shows. The cast
 * requires that view to be a TextView.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;
import android.widget.TextView;

class TelephoneClickListener implements View.OnClickListener {
  final SmsCfmFragment owner;

  TelephoneClickListener(SmsCfmFragment cfmFragment) {
    owner = cfmFragment;
  }

  @Override public void onClick(View v) {
    TextView tel = (TextView) v;
    owner.showDialDialog(tel.getText().toString());
  }
}
