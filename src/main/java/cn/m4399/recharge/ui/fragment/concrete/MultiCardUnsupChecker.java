/*
 * Channel filter for MultiCardUnsupFragment that accepts a pay type when the amount passes the
 * entry's isAmountAllowed test.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.ChannelFilter;

class MultiCardUnsupChecker implements ChannelFilter {
    final MultiCardUnsupFragment fragment;

    MultiCardUnsupChecker(MultiCardUnsupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean check(PayTypeEntry payType, String amount) {
        return payType.isAmountAllowed(amount);
    }
}
