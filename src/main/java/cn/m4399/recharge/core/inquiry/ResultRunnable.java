package cn.m4399.recharge.core.inquiry;

import cn.m4399.recharge.core.order.OrderManager;
import cn.m4399.recharge.model.order.Order;

class ResultRunnable implements Runnable {
    final OrderInquiryDispatcher.NotifyThread notifyThread;
    final Order order;

    ResultRunnable(OrderInquiryDispatcher.NotifyThread notifyThread, Order order) {
        this.notifyThread = notifyThread;
        this.order = order;
    }

    @Override
    public void run() {
        // The listener runs before the state checks, so it is called for failed orders as well.
        boolean delivered = notifyThread.dispatcher.mListener.deliverGoods(order.getState(), order.toRechargeOrder());
        if (order.success()) {
            if (delivered) {
                notifyThread.showNotification(order);
            } else {
                // When delivery is refused, the order is queued again and stays stored as
                // processing (3), so a restart loads it for inquiry again.
                OrderInquiryDispatcher.enqueueInquiry(order);
            }
            // State 1 is stored for a delivered success and 2 for failure.
            OrderManager.getInstance().updateState(order.getPorder(), delivered ? 1 : 3);
        } else {
            OrderManager.getInstance().updateState(order.getPorder(), 2);
            notifyThread.showNotification(order);
        }
    }
}
