/*
 * Forwards pay-flow callbacks to the fragment's listener. A result fragment and any other fragment
 * the flow shows both go to onFragmentReplaced, with the result code or page id as the second
 * argument.
 */
package cn.m4399.recharge.ui.fragment.abs;

import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

class PayResultCallback implements PayCallback {
  final TypeFragment host;

  PayResultCallback(TypeFragment typeFragment) {
    this.host = typeFragment;
  }

  @Override
  public void onPayResultShown(PayResultFragment resultFrag, int resultCode) {
    host.listener.onFragmentReplaced(resultFrag, resultCode);
  }

  @Override
  public void onFragmentShown(BaseFragment frag, int pageId) {
    host.listener.onFragmentReplaced(frag, pageId);
  }
}
