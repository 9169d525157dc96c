package cn.m4399.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.recharge.fragmentfactory.FragmentFactories;
import cn.m4399.recharge.model.PayType;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.RechargeCallback;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.ui.fragment.concrete.NormalSupFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalUnsupFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsHitFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsMissFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RechargeSdkTest {
    private static final String CONFIG = "{"
            + "\"39\":{\"sdk_name\":\"支付宝\",\"sdk_rank\":1,\"sdk_allow_money\":\"1-5000\","
            + "\"sdk_hand_money\":\"1-5000\",\"stat\":1,\"ico_url\":\"\"},"
            + "\"710\":{\"sdk_name\":\"网页\",\"sdk_rank\":2,\"sdk_allow_money\":\"10,30\","
            + "\"sdk_hand_money\":\"10-30\",\"stat\":1,\"ico_url\":\"\"}}";

    private RechargeSdk sdk;
    private Object settings;
    private RechargeCallback gameCallback;
    private JSONObject gameConfig;

    @Before
    public void setUp() throws Exception {
        // what the game's own recharge SDK (if started by an earlier test) uses, given back after
        settings = ReflectionHelpers.getField(RechargeSettings.getSettings(), "mParams");
        gameCallback = RechargeSdk.getCallback();
        gameConfig = cn.m4399.recharge.core.RecConfigLoader.getInstance().getConfig();
        Application app = RuntimeEnvironment.getApplication();
        new OperateCenterConfig.Builder(app).build();
        new RechargeSettings.Builder().setGameKey("key").setGameName("karting").setGameUnion("u1")
                .setOrientation(0).create();
        sdk = new RechargeSdk(app, new RechargeCallback() {
            @Override
            public void onRechargeFinished(boolean success, int code, String msg, RechargeOrder order) {
            }

            @Override
            public boolean notifyDeliverGoods(boolean success, RechargeOrder order) {
                return true;
            }
        });
        // loadConfig without the order inquiry, whose one dispatcher belongs to the game's SDK
        JSONObject config = new JSONObject(CONFIG);
        cn.m4399.recharge.core.RecConfigLoader.getInstance().setConfig(config);
        sdk.applyConfig(config);
    }

    @After
    public void restore() {
        ReflectionHelpers.setField(RechargeSettings.getSettings(), "mParams", settings);
        ReflectionHelpers.setStaticField(RechargeSdk.class, "callback", gameCallback);
        cn.m4399.recharge.core.RecConfigLoader.getInstance().setConfig(gameConfig);
        if (gameConfig != null) {
            new cn.m4399.recharge.core.ChannelRegistry().load(gameConfig);
            new cn.m4399.recharge.core.PaymentChannels().load(gameConfig);
        }
    }

    @Test
    public void startRechargeOpensTheRechargeScreenForTheOrder() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("uid", "10001");
        order.put("je", "6");
        order.put("subject", "金币");
        sdk.startRecharge(game, order);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(67, started.getIntExtra("dId", -1));

        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView channels = (GridView) screen.findViewById(ResourceHelper.getId("payment_gridview"));
        // 6 yuan fits the range of type 39 but not the list of type 710.
        assertEquals(1, channels.getAdapter().getCount());
        TextView subject = (TextView) screen.findViewById(ResourceHelper.getId("subject"));
        assertTrue(subject.getText().toString().contains("金币"));

        // With excess support on, type 710 shows too: 6 lies between 1 and its largest amount, 30.
        RechargeSettings.getSettings().setSupportExcess(true);
        screen = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        channels = (GridView) screen.findViewById(ResourceHelper.getId("payment_gridview"));
        assertEquals(2, channels.getAdapter().getCount());
    }

    @Test
    public void pageOfAPayTypeFollowsExcessSupportAndAmount() {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("uid", "10001");
        order.put("je", "6");
        cn.m4399.recharge.model.order.Order2.getOrder().initFromParams(order);
        assertTrue(FragmentFactories.create(39) instanceof NormalUnsupFragment);
        RechargeSettings.getSettings().setSupportExcess(true);
        assertTrue(FragmentFactories.create(39) instanceof NormalSupFragment);
        assertEquals(null, FragmentFactories.create(12345));

        cn.m4399.recharge.core.PayCodes.lastCode = 710;
        assertTrue(FragmentFactories.create(710) instanceof SmsMissFragment);
        order.put("je", "10");
        cn.m4399.recharge.model.order.Order2.getOrder().initFromParams(order);
        assertTrue(FragmentFactories.create(710) instanceof SmsHitFragment);
        cn.m4399.recharge.core.PayCodes.lastCode = -1;
    }

    @Test
    public void maintenanceFollowsTheServerStateAndWindow() throws Exception {
        PayType open = new PayType(new JSONObject("{\"stat\":1,\"starttime\":\"1\",\"endtime\":\"9999999999\"}"));
        assertFalse(new PayTypeEntry("39", open).isSuspended());
        PayType closed = new PayType(new JSONObject("{\"stat\":0,\"starttime\":\"1\",\"endtime\":\"9999999999\"}"));
        assertTrue(new PayTypeEntry("39", closed).isSuspended());
        PayType over = new PayType(new JSONObject("{\"stat\":0,\"starttime\":\"1\",\"endtime\":\"2\"}"));
        assertFalse(new PayTypeEntry("39", over).isSuspended());
    }
}
