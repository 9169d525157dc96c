/*
 * Receives the result of the remote config load started by RechargeSdk.init and turns it into the
 * next step of a recharge. With a config, it applies the config, starts the order inquiry, and
 * then either opens the recharge screen or reports a config failure. On a load error, it reports
 * the code to the merchant callback and re-enables PayPreferences.
 */
package cn.m4399.recharge;

import android.content.Context;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.core.RecConfigLoader;

import org.json.JSONObject;

/**
 * The config callback that will be notified by {@link RecConfigLoader}
 */
class ConfigCallback implements RecConfigLoader.ConfigListener {
    final RechargeSdk sdk;
    final Context context;

    ConfigCallback(RechargeSdk sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onConfig(JSONObject config) {
        // A null config is dropped without any callback, so the recharge screen does not open and
        // the merchant hears nothing.
        if (config != null) {
            sdk.applyConfig(config);
            sdk.startOrderInquiry();

            // The `configLoaded` must be judged after the config applied.
            if (sdk.configLoaded) {
                sdk.openRecharge(context);
            } else {
                // This branch runs when the channel or goods registry failed to load the config;
                // the merchant gets failure code 3008 with an empty placeholder order.
                RechargeSdk.getCallback().onRechargeFinished(false,
                        3008,
                        ResourceHelper.getString("m4399_rec_result_access_rec_config_error"),
                        new RechargeOrder());
            }
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        RechargeSdk.getCallback().onRechargeFinished(false, code, errorMsg, new RechargeOrder());
        // This undoes the PayPreferences.setEnabled(false) from startRecharge once the merchant
        // has been told about the failure.
        PayPreferences.setEnabled(true);
    }
}
