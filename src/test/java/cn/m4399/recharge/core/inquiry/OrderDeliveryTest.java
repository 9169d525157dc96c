package cn.m4399.recharge.core.inquiry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.core.order.OrderManager;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.PayState;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A paid order found by the inquiry goes to the game; what the game does not take is kept. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeliveryTest {

    private static String storedState(String porder) {
        for (PayState state : PayState.values()) {
            for (Order stored : OrderManager.getInstance().getOrdersByState(state)) {
                if (porder.equals(stored.getPorder())) {
                    return state.name();
                }
            }
        }
        return "none";
    }

    @Test
    public void aPaidOrderWhoseDeliveryIsRefusedIsStillToBeAskedForAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the game's own recharge SDK (if started by an earlier test) uses, given back after
        Object settings = ReflectionHelpers.getField(RechargeSettings.getSettings(), "mParams");
        LinkedBlockingDeque<Order> inquiries = ReflectionHelpers.getStaticField(OrderInquiryDispatcher.class, "inquiryQueue");
        List<Order> queued = new ArrayList<>(inquiries);
        try {
            new OperateCenterConfig.Builder(app).build();
            new RechargeSettings.Builder().setGameKey("key").setGameName("karting").setGameUnion("u1")
                    .setOrientation(0).create();
            RechargeManager.getInstance().init(app);
            final boolean[] taken = {false};
            OrderInquiryDispatcher dispatcher = new OrderInquiryDispatcher(app, (state, order) -> taken[0],
                    new Handler(Looper.getMainLooper()));
            Constructor<OrderInquiryDispatcher.NotifyThread> notifier =
                    OrderInquiryDispatcher.NotifyThread.class.getDeclaredConstructor(OrderInquiryDispatcher.class);
            notifier.setAccessible(true);
            OrderInquiryDispatcher.NotifyThread thread = notifier.newInstance(dispatcher);

            for (String porder : new String[]{"R" + System.nanoTime(), "T" + System.nanoTime()}) {
                Order order = new Order("u1", "player", "karting", "u1", "s1", "710", "m1", "18", "礼包", porder, 3);
                OrderManager.getInstance().addOrder(order);
                order.applyState(PayState.SUCCESS);
                new ResultRunnable(thread, order).run();
                assertEquals(porder, taken[0] ? "SUCCESS" : "PROCESSING", storedState(porder));
                taken[0] = true;
            }
        } finally {
            inquiries.clear();
            inquiries.addAll(queued);
            ReflectionHelpers.setField(RechargeSettings.getSettings(), "mParams", settings);
        }
    }
}
