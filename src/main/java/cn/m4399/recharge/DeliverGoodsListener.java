/*
 * Bridges the inquiry dispatcher's delivery request to the merchant's RechargeCallback, reducing
 * the pay state to a success flag; the boolean returned tells the dispatcher whether the goods
 * were delivered.
 */
package cn.m4399.recharge;

import cn.m4399.recharge.core.inquiry.OrderInquiryDispatcher;
import cn.m4399.recharge.model.order.PayState;

/**
 * The deliver callback that will be notified by {@link OrderInquiryDispatcher}
 */
class DeliverGoodsListener implements OrderInquiryDispatcher.ResultListener {
    final RechargeSdk sdk;

    DeliverGoodsListener(RechargeSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean deliverGoods(PayState state, RechargeOrder order) {
        return RechargeSdk.getCallback().notifyDeliverGoods(state.success(), order);
    }
}
