package cn.m4399.recharge.ui.fragment.concrete.confirm;

import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

/**
 * Forwards both result and paid pages to the owner's page listener; the type is passed through
 * unchanged.
 */
class PayResultCallback implements PayCallback {
  final SmsCfmFragment owner;

  PayResultCallback(SmsCfmFragment smsCfmFragment) {
    owner = smsCfmFragment;
  }

  @Override public void onResultPage(PayResultFragment fragment, int type) {
    owner.listener.changePage(fragment, type);
  }

  @Override public void onPagePayed(BaseFragment fragment, int type) {
    owner.listener.changePage(fragment, type);
  }
}
