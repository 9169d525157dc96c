/*
 * On click, passes the current pay type's page title and intro text to the owner's
 * showInstruction.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.view.View;

import cn.m4399.recharge.model.PayType;

class InstructionClickListener implements View.OnClickListener {
  final SmsCfmFragment owner;

  InstructionClickListener(SmsCfmFragment cfmFragment) {
    owner = cfmFragment;
  }

  @Override public void onClick(View v) {
    PayType payType = owner.product.payType;
    String intro = payType.intro;
    owner.showInstruction(payType.pageTitle, intro);
  }
}
