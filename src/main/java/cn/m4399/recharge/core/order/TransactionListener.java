/*
 * Callback contract for a background order sync: showRefreshingDialog when a sync begins, onOrderReady for each
 * order the platform confirms, and onBatchDone with how many orders it confirmed;
 * NoOpOrderCallback ignores all three.
 */
package cn.m4399.recharge.core.order;

import cn.m4399.recharge.model.order.Order;

public interface TransactionListener {

    /**
     * 开始同步订单的回调方法。
     */
    void showRefreshingDialog();

    /**
     * 订单更新，返回一个已经和平台确认的持久化 {@link Order} 对象。
     *
     * @param order 持久化订单
     */
    void onOrderReady(Order order);

    /**
     * 订单同步的结束的回调
     *
     * @param total 查询了多少个订单
     */
    void onBatchDone(int total);

    class NoOpOrderCallback implements TransactionListener {

        @Override
        public void showRefreshingDialog() {

        }

        @Override
        public void onOrderReady(Order order) {

        }

        @Override
        public void onBatchDone(int total) {

        }
    }
}
