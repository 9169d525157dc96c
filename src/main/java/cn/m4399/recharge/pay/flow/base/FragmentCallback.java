/*
 * Callback used for the error page from OrderPrepareCallback: it ignores ordinary fragment changes
 * and forwards the result page to the hosting activity.
 */
package cn.m4399.recharge.pay.flow.base;

import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

class FragmentCallback implements PayCallback {
    final OrderPrepareCallback outer;

    FragmentCallback(OrderPrepareCallback callback) {
        outer = callback;
    }

    @Override
    public void onFragmentShown(BaseFragment currentFragment, int toIndex) {
    }

    /**
     * The factory's activity must implement BaseFragment.FragChangedListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onPayResultShown(PayResultFragment payResult, int toIndex) {
        ((BaseFragment.FragChangedListener) outer.factory.activity)
                .onFragmentReplaced(payResult, toIndex);
    }
}
