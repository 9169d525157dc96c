/*
 * Checks a batch of orders in parallel and reports once, when all of them have finished. run
 * submits one OrderSyncTask per order to a fixed pool of MAXIMUM_POOL_SIZE threads, waits on a
 * latch that each task counts down, then posts message 2 with the number of orders it confirmed.
 */
package cn.m4399.recharge.core.order;

import cn.m4399.recharge.model.order.Order;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class OrderSyncThread extends Thread {
    final OrderManager manager;
    final int count;
    final Order[] orders;

    OrderSyncThread(OrderManager manager, int list, Order[] orders) {
        this.manager = manager;
        this.count = list;
        this.orders = orders;
    }

    @Override
    public void run() {
        CountDownLatch latch = new CountDownLatch(count);
        ExecutorService pool =
                Executors.newFixedThreadPool(OrderManager.MAXIMUM_POOL_SIZE);
        for (int i = 0; i < count; ++i) {
            pool.execute(manager.new OrderSyncTask(orders[i], latch));
        }
        pool.shutdown();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // This is in finally, so the batch-done message is posted even if the wait is
            // interrupted. A task marks the order it confirms state 1.
            int confirmed = 0;
            for (int i = 0; i < count; ++i) {
                if (orders[i].success()) {
                    confirmed++;
                }
            }
            manager.mHandler.obtainMessage(2, confirmed, 0).sendToTarget();
        }
    }
}
