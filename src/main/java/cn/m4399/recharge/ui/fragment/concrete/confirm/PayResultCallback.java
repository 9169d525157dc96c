/*
 * Payment callback for the SMS confirmation page. Each fragment the pay flow wants to show,
 * whether a result page or another one, goes with its type to the owner's listener to replace the
 * current page.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

class PayResultCallback implements PayCallback {
  final SmsCfmFragment owner;

  PayResultCallback(SmsCfmFragment smsCfmFragment) {
    owner = smsCfmFragment;
  }

  @Override public void onPayResultShown(PayResultFragment fragment, int type) {
    owner.listener.onFragmentReplaced(fragment, type);
  }

  @Override public void onFragmentShown(BaseFragment fragment, int type) {
    owner.listener.onFragmentReplaced(fragment, type);
  }
}
