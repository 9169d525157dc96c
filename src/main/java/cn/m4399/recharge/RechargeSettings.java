/*
 * Holds the one process-wide set of recharge parameters. Builder collects values into a
 * SettingParams, and create passes them to SettingsManager, which installs them in the singleton
 * returned by getSettings. Every getter reads through to that SettingParams, so create (or
 * setParams) must run before any getter; before then, mParams is null and a getter throws a
 * NullPointerException. setSupportExcess writes into that same object, so the change is seen by
 * every later isSupportExcess call, including the pay channel choice in RechargeSdk.
 */
package cn.m4399.recharge;

import android.content.pm.ActivityInfo;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.core.settings.SettingsManager;
import cn.m4399.recharge.model.PayCurrency;

/**
 * 充值服务的参数配置类，单例模式，保证全局只包含一套充值相关的参数。
 *
 * 获取实例： {@code RechargeSettings paySettings = RechargeSettings.getSettings();}
 */
public final class RechargeSettings {
    /**
     * Created on the first getSettings call and never replaced afterwards.
     */
    private static RechargeSettings mInstance;
    /**
     * This is the very object the Builder filled, installed by reference through
     * SettingsManager.applySettings.
     */
    private SettingsManager.SettingParams mParams;

    /**
     * 以单例的方式获取设置实例。
     *
     * @return 充值配置实例。
     */
    public static RechargeSettings getSettings() {
        if (null == mInstance) {
            mInstance = new RechargeSettings();
        }
        return mInstance;
    }

    /**
     * 得到游戏的货币
     *
     * @return 游戏币
     */
    public final PayCurrency getGameCurrency() {
        return mParams.getGameCurrency();
    }

    /**
     * 游戏的联运号
     *
     * @return the union of game.
     */
    public final String getGameUnion() {
        return mParams.getGameUnion();
    }

    /**
     * 获取订单有效期
     *
     * @return porder expired time limit.
     */
    public final int getOrderLifetime() {
        return mParams.getPorderLifetime();
    }

    /**
     * 默认短信充值
     *
     * @return the payment ID.
     */
    public final int getPrimarySms() {
        // RechargeSdk.applyConfig reads this to decide which code it stores in PayCodes.lastCode.
        return mParams.getPrimarySms();
    }

    /**
     * 获取充值界面显示的方向，参见{@link android.content.pm.ActivityInfo}
     *
     * @return The preferred orientation. One of {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE},
     * {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}, {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
     * {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT}.
     */
    public final int getOrientation() {
        return mParams.getOrientation();
    }

    /**
     * 获取是否支持超额充值（支持则可以充大于当前面额，否则只能充小于当前面值）
     *
     * @return 是否支持超额充值
     */
    public final boolean isSupportExcess() {
        // RechargeSdk consults this when checking whether the remembered pay channel fits the
        // order amount.
        return mParams.isSupportExcess();
    }

    /**
     * This replaces the whole parameter set, so a later create from a new Builder drops earlier
     * setSupportExcess changes.
     */
    public void setParams(SettingsManager.SettingParams params) {
        mParams = params;
    }

    /**
     * Gets your APP's ID. The ID always uniquely corresponds to your APP(Usually,
     * it is your game), so it is also the unique tag and key of the charging.
     *
     * @return app's id.
     */
    public final String getGameKey() {
        return mParams.getGameKey();
    }

    /**
     * Gets the title of app.
     *
     * @return app's title, usually it is your game's name.
     */
    public final String getGameName() {
        return mParams.getGameName();
    }

    /**
     * 设置是否支持超额充值（支持则可以充大于当前面额，否则只能充小于当前面值）
     *
     * @param isSupportExcess 是否支持超额充值
     */
    public void setSupportExcess(boolean isSupportExcess) {
        mParams.setSupportExcess(isSupportExcess);
    }

    @Override
    public String toString() {
        return "RechargeSettings: " + mParams.toString();
    }

    private RechargeSettings() {
    }

    /**
     * Each Builder owns a fresh SettingParams, so any field not set keeps the SettingParams
     * default (orientation 0, excess off, debug off) rather than a value from a previous create.
     */
    public static class Builder {
        private SettingsManager manager = new SettingsManager();
        private SettingsManager.SettingParams params = new SettingsManager.SettingParams();

        public Builder setGameUnion(String gameUnion) {
            params.setGameUnion(gameUnion);
            return this;
        }

        public Builder setAfterSaleUrl(String url) {
            params.setAfterSaleUrl(url);
            return this;
        }

        public Builder setIabDownloadUrl(String url) {
            params.setIabDownloadUrl(url);
            return this;
        }

        /**
         * Only one currency is stored, so a second call replaces the first.
         */
        public Builder addGameCurrency(String nickname, int extRate) {
            params.setGameCurrency(new PayCurrency(nickname, extRate));
            return this;
        }

        public Builder setConsoleGame(boolean isConsoleGame) {
            params.setConsoleGame(isConsoleGame);
            return this;
        }

        /**
         * Besides installing the params, this sets the process-wide logger debug flag. The Builder
         * keeps its params, so a second create reinstalls the same object.
         */
        public void create() {
            manager.applySettings(params);
            Logger.debug("After RechargeSettings created: " + RechargeSettings.getSettings());
        }

        public Builder setIabMinVersion(int iabMinVersion) {
            params.setIabMinVersion(iabMinVersion);
            return this;
        }

        public Builder setPorderLifetime(int porderLifetime) {
            params.setPorderLifetime(porderLifetime);
            return this;
        }

        public Builder setPrimarySms(int primarySms) {
            params.setPrimarySms(primarySms);
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            params.setDebugEnabled(enabled);
            return this;
        }

        public Builder setGameKey(String gameKey) {
            params.setGameKey(gameKey);
            return this;
        }

        public Builder setGameName(String string) {
            params.setGameName(string);
            return this;
        }

        /**
         * Values outside the four constants leave the orientation unchanged; for example,
         * SCREEN_ORIENTATION_UNSPECIFIED keeps the earlier value or the default 0, which is
         * SCREEN_ORIENTATION_LANDSCAPE.
         */
        public Builder setOrientation(int orientation) {
            // 定义游戏充值界面的显示方向，其他值被忽略
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                params.setOrientation(orientation);
            }
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            params.setSupportExcess(supportExcess);
            return this;
        }
    }

}
