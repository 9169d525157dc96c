package cn.m4399.operate.recharge.helper;

import android.app.Activity;
import android.content.Context;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSdk;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.callback.RechargeCallback;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 运营 SDK 到充值 SDK 的桥梁: sets the recharge SDK up from OperateCenterConfig and the game union
 * of the online config, starts recharges for the current user and hands the results to the
 * game's SingleRechargeListener.
 */
public class RechargeHelper {
    private static final int ORDER_LIFETIME_HOURS = 72;
    /** The game's currency, shown for an amount above the price: 5 rulers a yuan (30 for 6 yuan, 90 for 18). */
    private static final String GAME_CURRENCY = "尺子";
    private static final int GAME_CURRENCY_RATE = 5;
    private final SingleOperateCenter.SingleRechargeListener listener;
    private final RechargeSdk rechargeSdk;

    public RechargeHelper(Activity activity, SingleOperateCenter.SingleRechargeListener listener) {
        this.listener = listener;
        // The settings must exist before the recharge SDK is made: its tables and pages read them.
        applySettings(SdkEnvironment.getInstance().getProperty("game_union", ""));
        rechargeSdk = new RechargeSdk(activity, new ListenerCallback());
    }

    /**
     * Takes the online game config: its key is the game union of the recharge orders, and a
     * pay_config in it (object or JSON text) is the recharge SDK's channel config.
     */
    public void applyConfig(JSONObject sdkConfig) {
        if (sdkConfig == null) {
            return;
        }
        String union = sdkConfig.optString("key", "");
        if (!StringUtils2.isEmpty(union)) {
            applySettings(union);
        }
        Object payConfig = sdkConfig.opt("pay_config");
        try {
            if (payConfig instanceof JSONObject) {
                rechargeSdk.loadConfig((JSONObject) payConfig);
            } else if (payConfig instanceof String && !StringUtils2.isEmpty((String) payConfig)) {
                rechargeSdk.loadConfig(new JSONObject((String) payConfig));
            }
        } catch (JSONException e) {
            Logger.error("RechargeHelper", "pay_config of the online config: " + e.getMessage());
        }
    }

    /**
     * Recharges the amount (yuan) for the goods named by the subject.
     */
    public void recharge(Context context, String je, String subject) {
        rechargeSdk.startRecharge(context, buildParams(je, subject, null));
    }

    /**
     * Recharges the amount (yuan) for the goods named by the subject; the callback url goes with
     * the order as its extra, for the server's notice.
     */
    public void recharge(Context context, String je, String subject, String callbackUrl) {
        rechargeSdk.startRecharge(context, buildParams(je, subject, callbackUrl));
    }

    public void setSupportExcess(boolean support) {
        rechargeSdk.setSupportExcess(support);
    }

    private HashMap<String, String> buildParams(String je, String subject, String extra) {
        SdkEnvironment env = SdkEnvironment.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        // the uid the server gave with the last order, else the one read at init
        String uid = Order2.getOrder().getUid();
        uid = uid.isEmpty() ? env.getUserInfo().getUid() : uid;
        params.put("uid", uid == null ? "" : uid);
        params.put("je", je);
        params.put("subject", subject);
        if (!StringUtils2.isEmpty(extra)) {
            params.put("extra", extra);
        }
        params.put("device_info", env.buildParamsWithUid());
        return params;
    }

    private void applySettings(String gameUnion) {
        OperateCenterConfig config = OperateCenterConfig.getConfig();
        new RechargeSettings.Builder()
                .setGameKey(config.getGameKey())
                .setGameName(config.getGameName())
                .setGameUnion(gameUnion)
                .setOrientation(config.getOrientation())
                .setSupportExcess(config.isSupporExcess())
                .setDebugEnabled(config.isDebugEnabled())
                // Local orders (history page, background inquiry) are kept this many hours.
                .setPorderLifetime(ORDER_LIFETIME_HOURS)
                .addGameCurrency(GAME_CURRENCY, GAME_CURRENCY_RATE)
                .create();
    }

    private class ListenerCallback implements RechargeCallback {
        @Override
        public void onRechargeFinished(boolean success, int code, String msg, RechargeOrder order) {
            listener.onRechargeFinished(success, msg);
        }

        @Override
        public boolean notifyDeliverGoods(boolean success, RechargeOrder order) {
            return listener.notifyDeliverGoods(success, order);
        }
    }
}
