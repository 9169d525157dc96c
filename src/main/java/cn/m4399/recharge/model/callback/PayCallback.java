/*
 * Host callback that shows a payment fragment, or the payment result fragment, using the given
 * animation resource.
 */
package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

public interface PayCallback {

    void onFragmentShown(BaseFragment fragment, int animRes);

    void onPayResultShown(PayResultFragment fragment, int animRes);
}
