package com.zeus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zeus.analytics.event.AnalyticsManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.plugin.PluginManager;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pay, restore and redeem through the platform facade, with no channel pay plugin (the local
 * channel answers).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final String[] result = new String[2];

    @Before
    public void setUp() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AnalyticsManager.getInstance().init(RuntimeEnvironment.getApplication());
        // no channel pay plugin: the local channel answers
        PluginManager.getInstance().getPlugins().remove(2);
        ZeusPay.getInstance().init();
        // a certified adult: the anti-addiction pay limits do not apply
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(30);
    }

    private static PayParams params(int price, PayParams.UNIT unit) {
        PayParams params = new PayParams();
        params.setPrice(price);
        params.setUnit(unit);
        params.setProductId("2");
        params.setProductName("中型尺子礼包");
        params.setProductDesc("获得90个尺子");
        return params;
    }

    @Test
    public void priceIsReadInFen() {
        assertEquals(1800, params(18, PayParams.UNIT.RMB_YUAN).getPrice());
        assertEquals(18, params(18, PayParams.UNIT.RMB_FEN).getPrice());
        assertEquals(18, params(18, null).getPrice());
    }

    @Test
    public void payWithoutChannelPluginSucceedsAndCountsTheAmount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().pay(activity, params(18, PayParams.UNIT.RMB_YUAN), new OnPayListener() {
            @Override
            public void onPaySuccess(PayOrderInfo info) {
                result[0] = info.getProductId();
            }

            @Override
            public void onPayFailed(int code, String msg) {
                result[1] = code + msg;
            }

            @Override
            public void onPayCancel() {
                result[1] = "cancel";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", result[0]);
        assertNull(result[1]);
        assertEquals(1800, ZeusSDK.getInstance().getPayAmount());
        assertNotNull(ZeusPlatform.getInstance().getActivity());
    }

    @Test
    public void restoreListsTheLocalChannelsOrder() {
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> orders) {
                result[0] = orders.get(0).getProductId();
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                result[1] = code + msg;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", result[0]);
    }

    @Test
    public void redeemCodeOfWrongLengthFails() {
        ZeusPlatform.getInstance().useCdKey("ABCDEFG", new RequestCallback<String>() {
            @Override
            public void onSuccess(String productId) {
                result[0] = productId;
            }

            @Override
            public void onFailed(int code, String msg) {
                result[1] = String.valueOf(code);
            }
        });
        assertNull(result[0]);
        assertEquals("1104", result[1]);
    }
}
