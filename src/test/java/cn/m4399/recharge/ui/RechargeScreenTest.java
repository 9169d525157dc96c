package cn.m4399.recharge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.welsatec.host.GameHost;
import com.welsatec.host.HostedGame;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.privacy.PrivacyPolicy;
import com.zeus.pay.query.PayManager;

import cn.m4399.recharge.model.order.NetBankOrder;
import cn.m4399.recharge.pay.rule.title.ExtraCoinTitleProvider;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Billing;
import standin.server.StandInServer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Purchases from the engine through the recharge screens, history and delivery. */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreenTest extends HostedGame {

    private Object channelPay;
    private Object initialized;

    @Before
    public void launch() throws Exception {
        channelPay = ReflectionHelpers.getField(PayManager.getInstance(), "channelPay");
        initialized = ReflectionHelpers.getField(ZeusPlatform.getInstance(), "initialized");
        launchGame();
        host.run("click zeus_dialog_privacy_policy_start");
        // the operator's online config, which names the game union of the orders, arrives in the
        // background after the launch
        host.run("wait 1");
        certifiedAdult();
    }

    @After
    public void restore() throws Exception {
        // the requests in flight (the SMS page's countdown asks for the result each second) end
        // before the server does
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(AsyncHttpClient.class, "POOL");
        for (int i = 0; i < 100 && requests.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        // the tests that follow start from a platform that was not started yet: no orders (and
        // payments) on the stand-in, no privacy consent, no pay channel
        StandInServer.stop();
        GameHost.smsCredit = false;
        PrivacyPolicy.saveAgreedState(false);
        ReflectionHelpers.setField(PayManager.getInstance(), "channelPay", channelPay);
        ReflectionHelpers.setField(ZeusPlatform.getInstance(), "initialized", initialized);
    }


    /** Buys product 2 (18 yuan) through the web pay; the stand-in leaves it unpaid. */
    private String unpaidWebPurchase() throws Exception {
        String main = play("iap 2", "wait 2", "screen");
        assertTrue(main, main.contains("#sum \"18\""));
        assertTrue(main, main.contains("#item_text \"支付宝\"") && main.contains("#item_text \"网页支付\""));
        assertTrue(main, main.contains("商品：中型尺子礼包"));
        String page = play("item payment_gridview 4", "click goto_pay", "wait 2", "screen");
        assertTrue(page, page.contains("webpay.php?order=") && page.contains("[确认支付]"));
        String result = play("follow 确认支付", "wait 2", "screen");
        assertTrue(result, result.contains("engine <- f(2, 8)"));
        assertTrue(result, result.contains("#pay_result \"[image] 订单未支付\""));
        Matcher m = Pattern.compile("订单号：(\\d+)").matcher(result);
        assertTrue(result, m.find());
        return m.group(1);
    }

    @Test
    public void leavingReportsACancel() throws Exception {
        play("iap 1", "wait 2");
        String out = play("back", "screen");
        // the first visit of the process offers SMS pay before leaving
        if (out.contains("window dialog cn.m4399.recharge.ui.widget.FtnnSmsDialog")) {
            assertFalse(out, out.contains("engine <- f(1"));
            out = play("click sms_hint_cancel", "wait 1");
        }
        assertTrue(out, out.contains("finished cn.m4399.recharge.ui.activity.RechargeActivity"));
        assertTrue(out, out.contains("engine <- f(1, 8)"));
    }

    @Test
    public void aPaidOrderIsDeliveredAsItsOwnProductWhileAnotherIsBeingBought() throws Exception {
        String order = unpaidWebPurchase();
        play("back", "wait 1", "iap 1", "wait 2");
        Billing.setPaid(order, true);
        String out = play("click m4399_rec_record_entry", "wait 1", "click ll_refresh_order", "wait 4");
        assertTrue(out, out.contains("toast: 已确认 1 笔订单") && !out.contains("engine <- f(1, 7)"));
        // product 2 was reported unpaid already: the next order query hands it to the game
        assertTrue(play("request 10").contains("engine <- OnConsole(CheckPayOK, 2)"));
        play("click sdk_cancel", "wait 1");
    }

    @Test
    public void anAmountAboveThePriceIsTitledWithTheGameCurrencyItAdds() throws Exception {
        play("iap 2", "wait 2");
        // the title of the amount typed on a channel's page when excess is on
        assertEquals("中型尺子礼包+160尺子", new ExtraCoinTitleProvider().title("50"));
        play("click sdk_cancel", "wait 1");
    }

    @Test
    public void theSixthOrderInAMinuteFromOneDeviceAsksForTheCaptcha() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Alipay's stand-in answers cancelled
            assertTrue(play("iap 2", "wait 1", "item payment_gridview 0", "click goto_pay", "wait 1")
                    .contains("engine <- f(2, 8)"));
        }
        String out = play("iap 2", "wait 1", "item payment_gridview 0", "screen");
        // the account the server gave with the first order goes with the next ones
        assertTrue(out, out.matches("(?s).*#role_info \"账号：\\d+\".*"));
        out = play("click goto_pay", "wait 1", "screen");
        assertTrue(out, out.contains("#id_code") && out.contains("#id_edittext"));
        play("click id_cancel", "click sdk_cancel", "wait 1");
    }

    @Test
    public void anotherCardTypeIsPickedFromItsGridAndPaysWithItsOwnLengths() throws Exception {
        String out = play("iap 3", "wait 2", "item payment_gridview 7", "wait 1", "click rmd_item 联通充值卡",
                "click goto_pay", "wait 1", "type serial 123456789012345", "type passwd 1234567890123456789",
                "click goto_pay", "wait 2", "screen");
        assertTrue(out, out.contains("#sdk_title \"联通充值卡\"") && out.contains("webpay_submit.php?order=")
                && out.contains("&type=74") && out.contains("engine <- f(3, 8)"));
    }

    @Test
    public void aCardOrderLeftToTheHistoryIsDeliveredOnceByItsRefresh() throws Exception {
        // an unpaid card order goes on to the background inquiry
        String out = play("iap 3", "wait 2", "item payment_gridview 6", "type serial 1234567890123456",
                "type passwd 1234567890123456", "click goto_pay", "wait 2", "screen");
        Matcher m = Pattern.compile("订单号：(\\d+)").matcher(out);
        assertTrue(out, m.find());
        // leaving the history page takes its processing orders from the background inquiry
        play("back", "iap 3", "wait 2", "click m4399_rec_record_entry", "wait 1", "click ll_record_back", "wait 1");
        Billing.setPaid(m.group(1), true);
        out = play("wait 8");
        assertFalse(out, out.contains("engine <- f(3, 7)"));
        out = play("click m4399_rec_record_entry", "wait 1", "click ll_refresh_order", "wait 6");
        assertEquals(out, 1, out.split("engine <- f\\(3, 7\\)", -1).length - 1);
        play("click sdk_cancel", "wait 1");
    }

    @Test
    public void refreshingTwoUnpaidOrdersConfirmsNone() throws Exception {
        for (int i = 0; i < 2; i++) {
            play("iap 3", "wait 2", "item payment_gridview 6", "type serial 1234567890123456",
                    "type passwd 1234567890123456", "click goto_pay", "wait 2", "back", "wait 1");
        }
        String out = play("iap 3", "wait 2", "click m4399_rec_record_entry", "wait 1", "click ll_refresh_order",
                "wait 4", "screen");
        assertTrue(out, out.contains("toast: 没有需要刷新的订单") && out.contains("#tv_record_pstate \"处理中\""));
        play("click sdk_cancel", "wait 1");
    }

    @Test
    public void theBankPickedStaysTheOrdersBankWhenItsGridIsMeasuredAgain() throws Exception {
        play("iap 3", "wait 2", "item payment_gridview 5", "click goto_pay", "wait 1", "click rmd_item 建设银行");
        GridView banks = (GridView) host.find("rmd_gridview");
        // a new layout measures the grid again, which asks the adapter for row 0
        banks.forceLayout();
        banks.measure(View.MeasureSpec.makeMeasureSpec(banks.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(banks.getHeight(), View.MeasureSpec.EXACTLY));
        Fragment page = ((FragmentActivity) banks.getContext()).getSupportFragmentManager()
                .findFragmentById(ResourceHelper.getId("frag_content"));
        NetBankOrder order = ReflectionHelpers.getField(page, "bankOrder");
        assertEquals("CCB", order.getBankCode());
        play("click sdk_cancel", "wait 1");
    }

    @Test
    public void smsPayWithoutCreditOnTheSimEndsUnpaid() throws Exception {
        String out = play("iap 1", "wait 2", "item payment_gridview 5", "click goto_pay", "wait 1", "click goto_pay",
                "wait 3", "screen");
        assertTrue(out, out.contains("engine <- f(1, 8)") && out.contains("#pay_result \"[image] 短信发送出错\""));
        assertFalse(out, out.contains("充值成功"));
    }

    @Test
    public void smsPaySendsTheOrderTextAndWaitsForTheResult() throws Exception {
        GameHost.smsCredit = true;
        String out = play("iap 1", "wait 2", "item payment_gridview 5", "click goto_pay", "wait 1", "screen");
        assertTrue(out, out.contains("#sms_good_fee \"资费：6元\""));
        out = play("click goto_pay", "wait 3", "screen");
        assertTrue(out, out.matches("(?s).*sms to 1066794399: CZ\\d+#6.*"));
        assertTrue(out, out.contains("#left_time_text"));
    }

    @Test
    public void aCardWithAShortSerialIsRefusedAndTheCorrectedCardEndsUnpaid() throws Exception {
        String main = play("iap 3", "wait 2", "screen");
        assertTrue(main, main.contains("#item_text \"骏网卡\""));
        String out = play("item payment_gridview 6", "type serial 1234", "type passwd 1234567890123456",
                "click goto_pay", "wait 1");
        assertTrue(out, out.contains("toast: 骏网一卡通卡号应为 16 位"));
        assertFalse(out, out.contains("standin <- POST https://m.payment.example"));
        // the refused tap disabled the pay button for 5 s
        out = play("wait 5", "type serial 1234567890123456", "click goto_pay", "wait 2", "screen");
        assertTrue(out, out.contains("standin <- POST https://m.payment.example"));
        assertTrue(out, out.contains("engine <- f(3, 8)") && out.contains("#pay_result \"[image] 订单未支付\"")
                && out.contains("#pay_eorder \"订单号：4399"));
    }

    @Test
    public void aWebPurchaseEndsUnpaidAndOnceItIsPaidTheHistoryRefreshFindsAndDeliversIt() throws Exception {
        String order = unpaidWebPurchase();
        String out = play("back", "wait 1");
        assertFalse("one report per purchase", out.contains("engine <- f(2"));
        play("iap 2", "wait 2");
        String history = play("click m4399_rec_record_entry", "wait 1", "screen");
        assertTrue(history, history.contains("#tv_record_porder \"" + order.substring(6, 18) + "\""));
        assertTrue(history, history.contains("#tv_record_pstate \"处理中\""));

        Billing.setPaid(order, true);
        String refreshed = play("click ll_refresh_order", "wait 4", "screen");
        assertTrue(refreshed, refreshed.matches("(?s).*toast: 已确认 \\d+ 笔订单.*"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(refreshed, 1, shadowOf(notifications).size());
        // the pending purchase of the same product takes the delivery
        assertTrue(refreshed, refreshed.contains("engine <- f(2, 7)"));

        String again = play("click ll_refresh_order", "wait 1");
        assertFalse("within the cool-down", again.contains("standin <- POST https://m.payment.example"));
        play("click sdk_cancel", "wait 1");
    }
}
