/*
 * Polls the server for the pay result of pending orders and hands finished ones to the merchant.
 * Orders enter a static inquiry queue from the database at construction and through
 * enqueueInquiry. InquiryThread takes one order every 6 seconds, counts the attempt, and queries
 * the server only on aligned counts. Still-processing orders are re-queued, while decided ones
 * move to the static notify queue. NotifyThread takes one order from that queue every 2 seconds
 * and dispatches it twice: a ResultRunnable on the handler's thread delivers the goods and stores
 * the state, and a NotifyRunnable on the pool sends the server notify request.
 */
package cn.m4399.recharge.core.inquiry;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.e.a.http.HttpStack;
import cn.m4399.recharge.control.strategy.sign.SignUtils;
import cn.m4399.recharge.core.order.OrderManager;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.PayState;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * InquiryDispatcher dispatches the order inquiry thread and the notify thread.
 */
public class OrderInquiryDispatcher {
    /**
     * Fixed at two threads; notify requests beyond two in flight wait in the pool's queue.
     */
    private final ExecutorService notifyExecutor;   // Handle the notify jobs notification.
    /**
     * This wraps the constructor's handler, so result callbacks run on that handler's looper.
     */
    private final Executor callbackExecutor;      // Notify the listener and user.
    private final HttpStack networkClient;
    final ResultListener mListener;  // The callback invoked by the NotifyThread to trigger the DeliverCallback
    /**
     * The queue is static, so orders can be added or removed without a dispatcher reference. It is
     * unbounded, so offerLast never rejects an order.
     */
    private static final LinkedBlockingDeque<Order> inquiryQueue = new LinkedBlockingDeque<>();
    private static final LinkedBlockingDeque<Order> notifyQueue = new LinkedBlockingDeque<>();
    private Context mContext;

    public OrderInquiryDispatcher(Context context, ResultListener listener, Handler handler) {
        mContext = context;
        notifyExecutor = Executors.newFixedThreadPool(2);
        // Load unfinished order to inquiry
        Order[] orders = OrderManager.getInstance().getOrdersByState(PayState.PROCESSING);
        if (orders != null) {
            for (Order order : orders) {
                if (order != null) {
                    try {
                        inquiryQueue.put(order);
                    } catch (InterruptedException e) {
                        Logger.error("Put new InqOrder into InqQueue interrupted.");
                    }
                }
            }
        }
        this.mListener = listener;
        networkClient = HttpStack.createStack();
        callbackExecutor = new HandlerExecutor(this, handler);
    }

    /**
     * Orders whose pay order ID is null all match one another, because TextUtils.equals treats two
     * nulls as equal.
     */
    public static void remove(Order order) {
        synchronized (inquiryQueue) {
            // by pay order ID: the caller reads its orders anew from the database, and Order has no equals
            inquiryQueue.removeIf(queued -> TextUtils.equals(queued.getPorder(), order.getPorder()));
        }
    }

    /**
     * This also drops orders loaded from the database; they come back only when another dispatcher
     * is constructed.
     */
    public static void clearInquiryQueue() {
        synchronized (inquiryQueue) {
            inquiryQueue.clear();
        }
    }

    /**
     * Synchronized on the dispatcher, so the inquiry thread and the pool threads never run the
     * native encoder at the same time.
     */
    private synchronized String nativeEncode(String[] values) {
        return SignUtils.nativeEncode(values);
    }

    /**
     * The return value says whether the merchant delivered; ResultRunnable re-queues a successful
     * order for inquiry when it is false.
     */
    public interface ResultListener {
        boolean deliverGoods(PayState state, RechargeOrder supplyOrder);
    }

    /**
     * Start all the threads of this dispatcher
     */
    public void start() {
        // Each call starts another pair of never-ending threads, which RechargeSdk avoids by
        // starting one dispatcher per process.
        new NotifyThread().start();
        new InquiryThread().start();
    }

    class NotifyThread extends Thread implements Runnable {
        // The dispatcher that owns this thread.
        final OrderInquiryDispatcher dispatcher = OrderInquiryDispatcher.this;

        private NotifyThread() {
        }

        final void showNotification(Order order) {
            // The notification is skipped when the context is not a live Activity, so an
            // Application context never shows one.
            if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                NotificationFactory notificationFactory = new NotificationFactory();
                Notification notification = notificationFactory.buildNotification(mContext, order);
                if (null != notification) {
                    // Failures while posting are only printed, so ResultRunnable still completes
                    // its state update.
                    try {
                        NotificationManager manager = (NotificationManager) mContext
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        if (null != manager) {
                            manager.notify(notification.number, notification);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void dispatchResult(Order order) {
            // The result runs on the handler thread and the notify request runs on the pool, so
            // the two can finish in either order.
            callbackExecutor.execute(new ResultRunnable(this, order));
            notifyExecutor.execute(new NotifyRunnable(this, order));
        }

        final void notifyMerchant(Order order) {
            if (!StringUtils2.isEmpty(order.getPorder()) || !StringUtils2.isEmpty(order.getUid())) {
                // The signed text is the pay order ID, '|', then the user ID, the same form
                // queryOrder signs.
                String encSrc = nativeEncode(new String[]{order.getPorder(), "|", order.getUid()});
                StringBuilder url = new StringBuilder();
                // mode=checkmark is the only difference from the inquiry request built in
                // queryOrder.
                url.append("https://sdk.example/pay/sdk_pay_notify.php?ac=offcall")
                        .append("&mode=checkmark").append("&sign=").append(StringUtils2.urlEncode(encSrc));
                // The reply is only decoded and logged; nothing in it changes the order or its
                // stored state.
                JSONObject json = networkClient.fetchJson(url.toString());
                Logger.log("notify: {" + url + ", " + json + "}");
                try {
                    // A null reply throws here and is caught below, so a failed request yields
                    // only a debug line.
                    String decSrc = SignUtils.nativeDecode(json.optString("sign"));
                    String[] list = decSrc.split("\\|");
                    Logger.debug("InqDispatcher: " + Arrays.toString(list));
                } catch (Exception e) {
                    Logger.debug("InqDispatcher: Decode notify response error: " + e.getMessage());
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // The thread sleeps before checking the queue, so a decided order waits at
                    // least 2 seconds, and at most one order is handled per wake.
                    Thread.sleep(2000);
                    if (!notifyQueue.isEmpty()) {
                        // deliver the goods.
                        dispatchResult(notifyQueue.take());
                    }
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop continues, so the thread never exits.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders are added at the tail, so a re-queued order goes behind those already waiting.
     */
    public static void enqueueInquiry(Order order) {
        synchronized (inquiryQueue) {
            inquiryQueue.offerLast(order);
        }
    }

    public static void enqueueNotify(Order order) {
        synchronized (notifyQueue) {
            notifyQueue.offerLast(order);
        }
    }

    private class InquiryThread extends Thread implements Runnable {
        private void handleInquiry(Order order) {
            // Over-limit orders leave the queue without any state update, so their stored state
            // stays as it was.
            if (order.isOverLimit()) {
                Logger.debug("InqOrder's count is to the limit, so discard it, count: " + order.getCount());
            } else {
                PayState state = queryPayState(order);
                // Any state other than the three listed keeps the order out of both queues.
                switch (state) {
                    case FAILED:
                    case SUCCESS:
                        order.applyState(state);
                        enqueueNotify(order);
                        break;
                    case PROCESSING:
                        enqueueInquiry(order);
                        break;
                    default:
                        break;
                }
            }
        }

        private PayState queryPayState(Order order) {
            // Only PROCESSING or SUCCESS is ever returned. A null reply, a stat other than
            // "success", or a missing sign all leave the order processing, so it is queried again
            // later.
            PayState state = PayState.PROCESSING;

            JSONObject json = queryOrder(order);
            if (null != json && "success".equals(json.optString("stat"))) {
                String dSrc;
                if (!json.isNull("sign")) {
                    dSrc = SignUtils.nativeDecode(json.optString("sign"));
                    // The decoded text counts as paid only with exactly three parts whose third is
                    // "1". For example, "p|u|1" gives SUCCESS, while "p|u|0" or "p|u" stays
                    // processing.
                    String[] list = dSrc.split("\\|");
                    Logger.debug(Arrays.toString(list));
                    // Parse result.
                    if (list.length == 3 && "1".equals(list[2])) {
                        // Fetch order result successfully
                        state = PayState.SUCCESS;
                    }
                }
            }

            return state;
        }

        /**
         * Fetch the user's order state that whether the order paid or not.
         */
        private JSONObject queryOrder(Order order) {
            // Signs the same pay order ID as notifyMerchant: an Order holds only that one.
            String encSrc = nativeEncode(new String[]{order.getPorder(), "|", order.getUid()});
            StringBuilder url = new StringBuilder();
            url.append("https://sdk.example/pay/sdk_pay_notify.php?ac=offcall")
                    .append("&sign=").append(StringUtils2.urlEncode(encSrc));

            // A null return is treated as still processing by queryPayState.
            JSONObject json = networkClient.fetchJson(url.toString());
            Logger.debug("inquiry: {" + url + ", " + json + "}");

            return json;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // One order is handled per 6-second tick, so with N orders queued, each is
                    // taken about every 6·N seconds.
                    Thread.sleep(6000);
                    if (!inquiryQueue.isEmpty()) {
                        // inquiry.
                        Order order = inquiryQueue.take();
                        // The count rises on every take, but only takes where isCountAligned holds
                        // reach handleInquiry and the server; the rest go straight back to the
                        // tail.
                        order.incrementCount();
                        if (order.isCountAligned()) {
                            handleInquiry(order);
                        } else {
                            enqueueInquiry(order);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
