/*
 * Runs one order's merchant notify request on the dispatcher's two-thread pool, keeping that
 * network call off both the notify loop and the main thread.
 */
package cn.m4399.recharge.core.inquiry;

import cn.m4399.recharge.model.order.Order;

class NotifyRunnable implements Runnable {
    final OrderInquiryDispatcher.NotifyThread notifyThread;
    final Order order;

    NotifyRunnable(OrderInquiryDispatcher.NotifyThread notifyThread, Order order) {
        this.notifyThread = notifyThread;
        this.order = order;
    }

    @Override
    public void run() {
        notifyThread.notifyMerchant(order);
    }
}
