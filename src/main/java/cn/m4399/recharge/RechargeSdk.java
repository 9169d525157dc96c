/*
 * Drives a recharge for the host app. startRecharge stores the order parameters; it opens the
 * screen at once if config is already loaded, or else calls init to fetch config, and
 * ConfigCallback opens the screen afterwards. loadConfig takes a config from outside instead of
 * the network. applyConfig parses the registries only until they succeed once, and
 * startOrderInquiry starts a single process-wide dispatcher whose results reach the merchant
 * through the static callback. Because the callback and dispatcher are static, a non-null callback
 * passed to a later RechargeSdk replaces the earlier one, while the running dispatcher is reused.
 */
package cn.m4399.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.core.inquiry.OrderInquiryDispatcher;
import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.core.PaymentChannels;
import cn.m4399.recharge.core.RecConfigLoader;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.RechargeCallback;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.ui.activity.RechargeActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Facade of charging sdk, have the follow responsibilities:<br>
 * <ul>
 * <li>Do some initialized jobs.</li>
 * <li>Apply setting parameters.</li>
 * <li>Boot and create charging activity of sdk.</li>
 * <li>Getting the charging configuration from server.</li>
 * <li>Notify the callback to deliver goods.</li>
 * </ul>
 */
public class RechargeSdk {

    /* The charging configuration */
    private RecConfigLoader configFetcher;
    private PaymentChannels goodsConfig;
    private ChannelRegistry channelConfig;
    /**
     * This starts as a no-op callback, and only non-null values are ever assigned, so getCallback
     * never returns null, even before any RechargeSdk exists.
     */
    private static RechargeCallback callback = new SilentRechargeCallback();
    private static OrderInquiryDispatcher dispatcher;
    private Context appContext;
    /* Set whether the charging configuration is loaded or not. */
    boolean configLoaded = false;

    /**
     * Unlike init, this makes no network request and opens no screen. The config is also stored in
     * the loader through setConfig before being applied.
     */
    public void loadConfig(JSONObject config) {
        Logger.log("Get rec config from outside...");
        if (config != null) {
            configFetcher.setConfig(config);
            applyConfig(config);
            startOrderInquiry();
        }
    }

    /**
     * Creates the sdk facade.
     *
     * @param callback Charging callback, ignored if null.
     */
    public RechargeSdk(Context context, RechargeCallback callback) {
        this(context);

        // A null callback leaves the current static callback in place, which may be one installed
        // by an earlier instance.
        if (callback != null) {
            RechargeSdk.callback = callback;
        }
    }

    /**
     * Each call starts a new load. Its result goes to a new ConfigCallback bound to this context,
     * and that context later opens the recharge screen.
     */
    public void init(Context context) {
        Logger.log("Retry to get rec config from web...");
        configFetcher.load(context, false,
                new ConfigCallback(this, context));
    }

    public void setSupportExcess(boolean support) {
        RechargeSettings.getSettings().setSupportExcess(support);
    }

    public void startRecharge(Context context, HashMap<String, String> param) {
        Order2.getOrder().initFromParams(param);
        RechargeManager.getInstance().setDeviceInfo(param.get("device_info"));
        // Disabled here and re-enabled by ConfigCallback.onError when the config load fails.
        PayPreferences.setEnabled(false);
        // Once the registries have loaded successfully, later recharges skip the network load
        // entirely.
        if (configLoaded) {
            openRecharge(context);
        } else {
            init(context);
        }
    }

    public static RechargeCallback getCallback() {
        return callback;
    }

    private void launchActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // The activity receives the pre-selected pay channel code under the extra key dId.
        intent.putExtra("dId", deducePayId());
        context.startActivity(intent);
    }

    /**
     * Opens the recharge activity.
     */
    final void openRecharge(Context context) {
        launchActivity(context);
    }

    /**
     * Deduces the pay channel that gamer wants to pay with.
     */
    private int deducePayId() {
        // This value is returned whenever no remembered channel qualifies.
        int payId = 67;

        // When the count is 0, the default is kept and nothing is logged.
        if (PayPreferences.getTimes() != 0) {
            int code = PayPreferences.getType();
            // The remembered code is reused only if it is not 68, is outside the extended group,
            // is registered, is not suspended and fits the order amount. With excess support on,
            // isAmountWithin decides the fit; otherwise isAmountAllowed does.
            if (code != 68 && !PayCodes.extendedGroupCodeSet.contains(code)) {
                PayTypeEntry payType = ChannelRegistry.getPayType(code);
                if (payType != null && !payType.isSuspended()) {
                    boolean isSupportExcess = RechargeSettings.getSettings()
                            .isSupportExcess();
                    String price = Order2.getOrder().getMoney();
                    boolean suits = isSupportExcess ? payType.isAmountWithin(price) :
                            payType.isAmountAllowed(price);
                    payId = suits ? code : payId;
                }
            }
            Logger.debug("deducePayId: " + String.valueOf(payId));
        }

        return payId;
    }

    /**
     * Each top-level key is logged through optJSONObject, which yields null for values that are
     * not JSON objects.
     */
    final void applyConfig(JSONObject config) {
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            Logger.debugObject(config.optJSONObject(it.next()));
        }
        // 覆盖配置
        int code = RechargeSettings.getSettings().getPrimarySms();
        // lastCode is set only for a positive primary SMS code outside the extended group that has
        // a non-null entry under its decimal string key; for example, code 12 must appear as key
        // "12".
        if (code > 0 && !PayCodes.extendedGroupCodeSet.contains(code)) {
            if (!config.isNull(String.valueOf(code))) {
                PayCodes.lastCode = code;
            }
        }
        // 在所有的线路配置请求成功后认定配置成功。
        if (!configLoaded) {
            boolean okPaying = channelConfig.load(config);
            boolean okGoods = goodsConfig.load(config);
            configLoaded = okPaying && okGoods;
        }
    }

    /**
     * Each instance builds fresh registries but takes the loader singleton, so every instance
     * shares one loader.
     */
    private RechargeSdk(Context context) {
        appContext = context;
        // 初始化相关管理器。
        RechargeManager.getInstance().init(context);
        channelConfig = new ChannelRegistry();
        goodsConfig = new PaymentChannels();
        configFetcher = RecConfigLoader.getInstance();
    }

    final void startOrderInquiry() {
        // One dispatcher per process: its threads and the static queues serve every later config.
        if (dispatcher != null) {
            return;
        }
        // The handler is bound to the main looper, so delivery callbacks and the merchant's
        // notifyDeliverGoods run on the UI thread.
        dispatcher =
                new OrderInquiryDispatcher(appContext, new DeliverGoodsListener(this),
                        new Handler(Looper.getMainLooper()));
        // Start to inquiry order.
        dispatcher.start();
    }
}
