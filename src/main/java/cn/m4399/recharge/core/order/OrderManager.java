/*
 * A single shared entry point for stored orders: each database read or write is serialized on the
 * static LOCK, which also guards creation of the one instance. setListener starts a sync of all
 * PROCESSING orders on background threads. Each OrderSyncTask asks the payment server about one
 * order and, on confirmation, marks it state 1 and posts it to the main-thread handler, which
 * calls the listener. The batch ends with a message carrying the number of orders confirmed.
 */
package cn.m4399.recharge.core.order;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.control.strategy.sign.SignUtils;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.core.inquiry.OrderInquiryDispatcher;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.e.a.http.HttpStack;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 订单同步管理器
 * <ul>
 * <li>订单存储
 * <li>各种状态下的订单查询
 * <li>订单状态更新
 * <li>在后台同步处理中的订单并回调
 */
public class OrderManager {

    // static and final
    private static OrderManager instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size for sync batches; for example, 4 processors give 4*2+1 = 9 threads.
     */
    static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    // private
    private static final Object LOCK = new Object();
    // un-final and non-static
    TransactionListener mListener = new TransactionListener.NoOpOrderCallback();
    /**
     * Bound to the main looper, so listener callbacks from sync tasks always run on the main
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new OrderMessageCallback(this));

    private final OrderDatabase orderDatabase;

    public static OrderManager getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new OrderManager();
            }
            return instance;
        }
    }

    private OrderManager() {
        // 本地持久化订单默认以此命名
        orderDatabase = new OrderDatabase("paySDK.db");
    }

    /**
     * 返回本地中、异常的订单们
     *
     * @return Order的列表
     */
    public Order[] getUnfinishedOrders() {
        synchronized (LOCK) {
            return orderDatabase.getUnfinishedOrders();
        }
    }

    /**
     * 从持久化订单中删除订单
     *
     * @param id 订单id
     */
    public void remove(String id) {
        synchronized (LOCK) {
            orderDatabase.delete(id);
        }
    }

    /**
     * 修改和更新订单状态
     *
     * @param orderId 订单ID
     * @param state   更新后的状态
     */
    public void updateState(String orderId, int state) {
        synchronized (LOCK) {
            orderDatabase.updateState(orderId, state);
        }
    }

    /**
     * 持久化入库
     *
     * @param order 订单
     */
    public void addOrder(Order order) {
        synchronized (LOCK) {
            orderDatabase.insert(order);
        }
    }

    /**
     * 设置订单状态更新的回调
     *
     * @param callback 订单状态更新的回调
     */
    public void setListener(TransactionListener callback) {
        mListener = callback;
        // 立即处以更新中的状态
        mListener.showRefreshingDialog();
        synchronized (LOCK) {
            // 并在后台进行订单同步
            Order[] orders = orderDatabase.queryByState(PayState.PROCESSING);
            if (null == orders || orders.length == 0) {
                // When there is nothing to sync, a batch-done message with a count of 0 is still
                // posted, so listeners always get onBatchDone.
                mHandler.obtainMessage(2, 0, 0).sendToTarget();
            } else {
                final int size = orders.length;
                new OrderSyncThread(this, size, orders).start();
            }
        }
    }

    /**
     * 根据订单状态查询订单
     *
     * @param state 订单状态
     */
    public Order[] getOrdersByState(PayState state) {
        synchronized (LOCK) {
            return orderDatabase.queryByState(state);
        }
    }

    /**
     * 向平台查询订单状态，成功则更新订单并回调
     * <p/>
     * 在后台线程池中执行
     */
    class OrderSyncTask implements Runnable {

        private Order order;
        private CountDownLatch latch;

        public OrderSyncTask(Order order, CountDownLatch latch) {
            this.order = order;
            this.latch = latch;
        }

        private String getUrl() {
            StringBuilder url = new StringBuilder();
            if (null != order) {
                // Signs the order's porder and uid joined by a pipe; the URL is built only when
                // order is not null, otherwise an empty string is returned.
                String sign = SignUtils.nativeEncode(
                        new String[]{order.getPorder(), "|", order.getUid()});
                url.append("https://m.payment.example/pay/sdk_pay_notify.php?ac=offcall")
                        .append("&sign=")
                        .append(StringUtils2.urlEncode(sign));
            }
            return url.toString();
        }

        @Override
        public void run() {
            final JSONObject json = HttpStack.createStack().fetchJson(getUrl());
            Logger.info("OrderDBTransactor", json);
            // A reply is accepted only if stat is success and a sign field is present; its decoded
            // text must split on pipes into exactly three parts, with the third equal to 1.
            if (null != json && "success".equals(json.optString("stat"))) {
                if (!json.isNull("sign")) {
                    final String sign = SignUtils.nativeDecode(json.optString("sign"));
                    final String[] ms = sign.split("\\|");
                    Logger.debugObject("OrderDBTransactor: " + ms);
                    if (ms.length == 3) {
                        if ("1".equals(ms[2])) {
                            // 更新状态，只在成功时进行，其它情况不需要修改
                            order.setState(1);
                            OrderInquiryDispatcher.enqueueNotify(order);
                            // 通知主线程回调
                            OrderManager.this.mHandler.obtainMessage(1, order).sendToTarget();
                        }
                    }
                }
            }
            // Counted down on every normal path, whether or not the order was confirmed, so
            // OrderSyncThread's wait ends once each order has been checked.
            latch.countDown();
        }
    }
}
