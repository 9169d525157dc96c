/*
 * Fronts the sdk for a game through one process-wide instance. init() prepares the environment,
 * creates the recharge helper and data collector, and starts the udid read. When that read
 * completes, the loaded config goes to recharging and data collection and an update check starts.
 * The recharge calls and setSupportExcess forward to the helper created in init(), so they need
 * init() first; the update calls go to the UpgradeController for the given context. destroy()
 * tears down update and collection state and drops the instance, so the next getInstance() builds
 * a fresh one.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.control.collect.DataCollector;
import cn.m4399.operate.control.update.UpgradeController;
import cn.m4399.operate.gift.view.CodeValidateDialog;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.recharge.helper.RechargeHelper;
import cn.m4399.operate.udid.UdidFetcher;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.toolkit.Logger;

import org.json.JSONObject;

/**
 * The gateway to use single sdk <br>
 * <ul>
 * <li>Init sdk, {@link #init(Activity, SingleRechargeListener)}. </li>
 * <li>Check udpate, {@link #doCheck(Context, cn.m4399.operate.model.callback.Callbacks.OnCheckFinishedListener)}. </li>
 * <li>Recharge, {@link #recharge(Context, String, String)}. </li>
 * <li>Destroy sdk, {@link #destroy()}. </li>
 * </ul>
 * Remember to use {@link #init(Activity, SingleRechargeListener)} to init single sdk before
 * using any other method.
 */
public class SingleOperateCenter {
    private static SingleOperateCenter mInstance;

    /**
     * Both this field and rechargeManager are null until init(); destroy(), recharge() and
     * setSupportExcess() use them without null checks.
     */
    private DataCollector dataCollector;
    private RechargeHelper rechargeManager;

    private SingleOperateCenter() {
    }

    /**
     * Get the singleton instance of operation center to use 4399 single sdk.
     *
     * @return the singleton object of operation center.
     */
    public static SingleOperateCenter getInstance() {
        // The class lock guards creation, so concurrent first calls share one object; the read
        // after the block happens outside the lock.
        synchronized (SingleOperateCenter.class) {
            if (mInstance == null) {
                mInstance = new SingleOperateCenter();
            }
        }

        return mInstance;
    }

    /**
     * Releases the update controller and the data collector, and resets the singleton object, for
     * replacing by another new one.
     */
    public void destroy() {
        // The steps run in order and stop at the first throwable, which is only printed. For
        // example, if dataCollector is reached before init() has run, it is null, so mInstance is
        // not cleared and getInstance() keeps returning the same object.
        try {
            UpgradeController.destroy();
            dataCollector.unregisterScreenReceiver();
            mInstance = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * To check update. Does nothing while auto-update is enabled.
     *
     * @param context The single sdk use context.
     * @param listener The callback for notifing udpate result.
     */
    public void doCheck(Context context, final Callbacks.OnCheckFinishedListener listener) {
        // When the game info reports auto-update, the check is skipped and the listener is never
        // called, so callers must not wait on it in that mode.
        if (SdkEnvironment.getInstance().getGameInfo().isEnabled()) {
            Logger.log("Auto-update has been adapted, and manual update is forbid.");
        } else {
            UpgradeController controller = UpgradeController.getInstance(context);
            controller.checkUpdate(listener);
        }
    }

    /**
     * To donwload update.
     *
     * @param context The single sdk use context.
     * @param listener The callback for notifing download result.
     */
    public void doDownload(Context context, Callbacks.OnDownloadListener listener) {
        UpgradeController.getInstance(context).downloadUpdate(listener);
    }

    /**
     * Install the downloaded update.
     *
     * @param context The single sdk use context.
     */
    public void doInstall(Context context) {
        UpgradeController.getInstance(context).installUpdate();
    }

    /**
     * Init operation center for using single sdk. Reads the udid and loads the sdk config, which is
     * then handed to recharging, data collecting and the update check.
     *
     * @param activity The game activity that using single sdk for operating.
     * @param rechargeListener Listener for callback the recharge response from single sdk.
     */
    public void init(final Activity activity, SingleRechargeListener rechargeListener) {
        // Runs first because UdidFetcher reads the device info from SdkEnvironment inside
        // readUdid().
        SdkEnvironment.getInstance().init(activity);

        final UdidFetcher udidFetcher = new UdidFetcher(activity);
        // The collector and helper are created before readUdid() because its callback uses both.
        dataCollector = new DataCollector(activity);
        rechargeManager = new RechargeHelper(activity, rechargeListener);

        // Runs only after the config has loaded. If loading fails, this callback is never invoked,
        // so the helper gets no config, no collection is scheduled and no automatic update check
        // starts.
        udidFetcher.readUdid(new Callbacks.OnConfigInitedListener() {
            @Override
            public void onConfigInited(JSONObject jsonObject) {
                rechargeManager.applyConfig(jsonObject);
                dataCollector.scheduleCollection(jsonObject);
                UpgradeController.getInstance(activity).checkForUpdate();
            }
        });
    }

    /**
     * Recharge, can only be used after init process.
     *
     * @param context The context of current game.
     * @param OrderId The order id.
     * @param extraInfo Extra information of the recharge.
     */
    public void recharge(Context context, String OrderId, String extraInfo) {
        // Throws NullPointerException if init() has not run, since rechargeManager is still null.
        rechargeManager.recharge(context, OrderId, extraInfo);
    }

    /**
     * Set whether current user can buy gold currency beyond the limit or not, use
     * {@link OperateCenterConfig.Builder#setSupportExcess(boolean)} as original setting option, but it can
     * also be modified after init process anyway.
     *
     * @param canExcess Whether current user can buy gold currency beyond the limit or not.
     */
    public void setSupportExcess(boolean canExcess) {
        // Changes the setting on the recharge helper only; it does not write back to
        // OperateCenterConfig, so the two values can differ afterwards.
        rechargeManager.setSupportExcess(canExcess);
    }

    /**
     * Validate your gift code generated by 4399,
     * {@link OnGiftCodeValidatedListener#onValidated(String, String)}.
     *
     * @param activity The activity that validating process happen in.
     * @param listener Validate listener.
     */
    public void validateGiftCode(Activity activity, OnGiftCodeValidatedListener listener) {
        // Needs no init(): it only opens a dialog on the activity, and the dialog reports through
        // the listener.
        new CodeValidateDialog(activity, listener).show();
    }

    /**
     * Recharge, can only be used after init process.
     *
     * @param context The context of current game.
     * @param productId A product id.
     * @param extraInfo Extra information of the recharge.
     * @param callbackUrl A callback url.
     */
    public void recharge(Context context, String productId, String extraInfo, String callbackUrl) {
        // Has the same precondition as the three-argument overload; the callback url is passed
        // through unchanged.
        rechargeManager.recharge(context, productId, extraInfo, callbackUrl);
    }

    /**
     * The version of single sdk.
     *
     * @return the sdk version.
     */
    public static String getVersion() {
        // Hard-coded, and independent of OperateCenterConfig and of any loaded config.
        return "1.4.0";
    }

    /**
     * Listener for callback of recharge response.
     */
    public interface SingleRechargeListener {
        /**
         * Callback for recharge result.
         *
         * @param successed recharge is successed or not.
         * @param resultMsg the result message.
         */
        void onRechargeFinished(boolean successed, String resultMsg);

        /**
         * Callback for recharge result, there will be an instance of {@link RechargeOrder}, and
         * return if deliver goods finished successfully.
         *
         * @param successed recharge is successed or not.
         * @param order the order of this recharge.
         * @return if this order process finished.
         */
        boolean notifyDeliverGoods(boolean successed, RechargeOrder order);
    }

    /**
     * Listener for reponse of validating gift code.
     */
    public interface OnGiftCodeValidatedListener {
        /**
         * Called with the validation result.
         *
         * @param result     the result.
         * @param msg        description of it.
         */
        void onValidated(String result, String msg);
    }
}
