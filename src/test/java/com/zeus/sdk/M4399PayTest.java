package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.HostedGame;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayParams;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M4399PayTest extends HostedGame {
    private final List<String> events = new ArrayList<String>();

    private final OnChannelPayListener listener = new OnChannelPayListener() {
        @Override
        public void onPaySuccess(ChannelPayResult result) {
            events.add("success " + result.getOrderId() + " " + result.getChannelOrderId());
        }

        @Override
        public void onPayFailed(int code, String msg) {
            events.add("failed " + code);
        }

        @Override
        public void onPayCancel() {
            events.add("cancel");
        }
    };

    private PayInfo payInfo() {
        PayParams params = new PayParams();
        params.setOrderId("game-1");
        params.setProductId("2");
        params.setPrice(600);
        PayInfo info = new PayInfo();
        info.setPayParams(params);
        return info;
    }

    @Test
    public void firstDefiniteRechargeResultGoesToThePlatform() {
        ResourceHelper.init(RuntimeEnvironment.getApplication());
        RechargeOrder order = new RechargeOrder("39", "P100", "6", "金币");

        M4399Pay.PendingPay cancelled = new M4399Pay.PendingPay(payInfo(), listener);
        cancelled.onRechargeFinished(false, PayResult.messageOf(6001));
        assertFalse(cancelled.notifyDeliverGoods(false, order));

        M4399Pay.PendingPay delivered = new M4399Pay.PendingPay(payInfo(), listener);
        assertTrue(delivered.notifyDeliverGoods(true, order));
        delivered.onRechargeFinished(false, "late");

        M4399Pay.PendingPay failed = new M4399Pay.PendingPay(payInfo(), listener);
        failed.onRechargeFinished(false, "no network");

        assertEquals("[cancel, success game-1 P100, failed 12005]", events.toString());
    }

    @Test
    public void anOrderPaidAfterTheGameWasToldItWasNotIsRestoredOnce() throws Exception {
        launchGame();
        M4399Pay.PendingPay late = new M4399Pay.PendingPay(payInfo(), listener);
        late.onRechargeFinished(false, PayResult.messageOf(6001));
        assertTrue(late.notifyDeliverGoods(true, new RechargeOrder("39", "P200", "18", "中型尺子礼包")));
        assertTrue(late.notifyDeliverGoods(true, new RechargeOrder("39", "P200", "18", "中型尺子礼包")));
        assertTrue(engine("request 10").contains("OnConsole(CheckPayOK, 2)"));
        assertFalse(engine("request 10").toString().contains("CheckPayOK"));
    }
}
