/*
 * Opens the instruction dialog for the fragment's current pay channel, with the channel's page
 * title as heading and its intro as body.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.view.View;

import cn.m4399.recharge.model.PayType;

class InstructionClickListener implements View.OnClickListener {
  final TypeFragment host;

  InstructionClickListener(TypeFragment typeFragment) {
    host = typeFragment;
  }

  @Override
  public void onClick(View v) {
    PayType payType = host.payChannel.payType;
    host.showInstruction(payType.pageTitle, payType.intro);
  }
}
