/*
 * Carries the recharge parameters that the host app sets through RechargeSettings.Builder.
 * SettingParams is a plain holder whose fields keep their defaults until a setter runs.
 * applySettings installs one into the RechargeSettings singleton after setting the logger's debug
 * flag. Several fields have setters but no getters and are read here only by toString.
 */
package cn.m4399.recharge.core.settings;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.model.PayCurrency;

/**
 * SettingsManager
 */
public final class SettingsManager {

    /**
     * The object is installed by reference, so setters called on it later, including
     * RechargeSettings.setSupportExcess, change the live settings.
     */
    public void applySettings(SettingParams param) {
        // The logger flag is process-wide and is reset on every call, including to false when the
        // params leave it unset.
        Logger.setDebugEnabled(param.isDebugEnabled());
        RechargeSettings.getSettings().setParams(param);
    }

    public static class SettingParams {
        private boolean debugEnabled = false;                            // 是否开启调试
        private String gameKey;                                          // App的唯一key，标示游戏
        private String gameName;                                            // 游戏名字
        private String gameUnion;                                        // 联运号
        private String gameChannel;                                   // App 发布渠道
        /**
         * Null until Builder.addGameCurrency runs; getGameCurrency returns whatever is stored.
         */
        private PayCurrency gameCurrency;                         // 游戏货币
        /**
         * Defaults to 0, which is SCREEN_ORIENTATION_LANDSCAPE, unless the Builder accepted one of
         * its four allowed values.
         */
        private int orientation = 0;                                     // 充值界面的显示方向
        /**
         * Chooses between isAmountWithin and isAmountAllowed when RechargeSdk checks a remembered
         * pay channel against the order amount.
         */
        private boolean supportExcess = false;                      // 是否支持超额充值
        private boolean consoleGame;                        // 是否为游戏机类型游戏
        private String afterSaleUrl;                                  // 售后中心URL
        /**
         * Stays 0 unless set; RechargeSettings.getOrderLifetime reads it.
         */
        private int porderLifetime;                                      // 限制计费点有效时间，如让鼠标在充值页面上停留1小时会导致超时，需要重新下单
        private int iabMinVersion;                                       // 安装游戏大厅的最小版本号
        private String iabDownloadUrl;                                    // 游戏大厅的下载路径
        /**
         * Stays 0 unless set, and RechargeSdk.applyConfig ignores it whenever it is not positive.
         */
        private int primarySms;                                            // 优先显示的短信充值类型

        public String getGameKey() {
            return gameKey;
        }

        public String getGameName() {
            return gameName;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Package-private, because only applySettings reads it, to configure the logger.
         */
        boolean isDebugEnabled() {
            return debugEnabled;
        }

        public void setIabMinVersion(int iabMinVersion) {
            this.iabMinVersion = iabMinVersion;
        }

        public void setPrimarySms(int primarySms) {
            this.primarySms = primarySms;
        }

        public void setPorderLifetime(int porderLifetime) {
            this.porderLifetime = porderLifetime;
        }

        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        public void setGameKey(String gameKey) {
            this.gameKey = gameKey;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        /**
         * Also reached after creation through RechargeSettings.setSupportExcess and
         * RechargeSdk.setSupportExcess.
         */
        public void setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
        }

        public void setGameUnion(String gameUnion) {
            this.gameUnion = gameUnion;
        }

        public void setAfterSaleUrl(String afterSaleUrl) {
            this.afterSaleUrl = afterSaleUrl;
        }

        public void setIabDownloadUrl(String iabDownloadUrl) {
            this.iabDownloadUrl = iabDownloadUrl;
        }

        public PayCurrency getGameCurrency() {
            return gameCurrency;
        }

        public String getGameUnion() {
            return gameUnion;
        }

        public int getPrimarySms() {
            return primarySms;
        }

        public boolean isSupportExcess() {
            return supportExcess;
        }

        public int getPorderLifetime() {
            return porderLifetime;
        }

        public void setGameCurrency(PayCurrency currency) {
            this.gameCurrency = currency;
        }

        public void setConsoleGame(boolean isConsoleGame) {
            this.consoleGame = isConsoleGame;
        }

        /**
         * This lists every field except gameKey, and it is what Builder.create logs after the
         * settings are installed.
         */
        @Override
        public String toString() {
            return "PaySettingParams [ mDebugEnabled=" + debugEnabled + ", mGameUnion="
                    + gameUnion + ", mGameName=" + gameName
                    + ", mGameChannel=" + gameChannel
                    + ", mGameCurrency=" + gameCurrency
                    + ", mOrientation=" + orientation + ", mSupportExcess=" + supportExcess
                    + ", mIsConsoleGame=" + consoleGame + ", mAfterSaleUrl=" + afterSaleUrl
                    + ", mPorderLifetime=" + porderLifetime
                    + ", mIabMinVersion=" + iabMinVersion + ", mIabDownloadUrl=" + iabDownloadUrl
                    + ", mPrimarySms=" + primarySms + "]";
        }

    }

}
