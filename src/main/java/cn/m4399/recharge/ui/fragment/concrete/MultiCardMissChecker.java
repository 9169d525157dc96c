/*
 * Channel filter for MultiCardMissFragment that accepts a pay type when the amount passes the
 * entry's isAmountWithin test.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.ChannelFilter;

class MultiCardMissChecker implements ChannelFilter {
    final MultiCardMissFragment fragment;

    MultiCardMissChecker(MultiCardMissFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean check(PayTypeEntry payType, String amount) {
        return payType.isAmountWithin(amount);
    }
}
