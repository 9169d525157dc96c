/*
 * Treats the clicked TextView's text as the phone number and asks the fragment to show its dial
 * confirmation dialog.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;
import android.widget.TextView;

class DialClickListener implements View.OnClickListener {
  final BaseFragment host;

  DialClickListener(BaseFragment baseFragment) {
    host = baseFragment;
  }

  @Override
  public void onClick(View v) {
    String num = ((TextView) v).getText().toString();
    host.showDialDialog(num);
  }
}
