/*
 * Holds the sdk's global settings in one lazily created shared object that other code reads
 * through getConfig() and the getters. A caller fills an OperateCenterConfig.Builder, whose
 * constructor seeds defaults and keeps the application context, and then calls build(). build()
 * copies every builder field onto the shared object in one step. Until build() runs, the getters
 * return Java defaults (null, false, 0). Each later build() overwrites all fields, so the last
 * builder built wins.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * The basic configuration of sdk.
 */
public class OperateCenterConfig {
    public static final int GAME_TYPE_CONSOLE = 0;
    /**
     * Created on the first getConfig() call and never replaced, so every reader sees the same
     * fields.
     */
    private static OperateCenterConfig instance;
    private Context mAppContext;
    private boolean debugEnabled;
    private int orientation;
    private boolean supportExcess;
    private String gameKey;
    private String gameName;
    private String gameChannel;

    private OperateCenterConfig() {
    }

    /**
     * Returns the one shared object and creates it on first use; it does not build anything, so
     * the fields keep Java defaults until Builder.build() is called.
     */
    public static OperateCenterConfig getConfig() {
        if (instance == null) {
            instance = new OperateCenterConfig();
        }
        return instance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public String getGameChannel() {
        return gameChannel;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameName() {
        return gameName;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isSupporExcess() {
        return supportExcess;
    }

    @Override
    public String toString() {
        return "OperateCenterConfig{"
                + "mAppContext=" + mAppContext
                + ", mDebugEnabled=" + debugEnabled
                + ", mOrientation=" + orientation
                + ", mSupportExcess=" + supportExcess
                + ", mGameKey='" + gameKey + '\''
                + ", mGameName='" + gameName + '\''
                + ", mGameChannel='" + gameChannel + '\''
                + '}';
    }

    /**
     * Writes through the static instance rather than this. build() obtains the object via
     * getConfig() first, so instance is non-null here and both refer to the same object.
     */
    private void applyBuilder(Builder builder) {
        instance.mAppContext = builder.appContext;
        instance.debugEnabled = builder.debugEnabled;
        instance.orientation = builder.orientation;
        instance.supportExcess = builder.supportExcess;
        instance.gameKey = builder.gameKey;
        instance.gameName = builder.gameName;
        instance.gameChannel = builder.gameChannel;
    }

    /**
     * To construct the sdk configuration.
     */
    public static class Builder {
        Context appContext;
        boolean debugEnabled;
        int orientation;
        boolean supportExcess;
        String gameKey;
        String gameName;
        String gameChannel;

        /**
         * Defaults are set before the context is stored, so the setters can later override them.
         * The context must be non-null, and only its application context is kept, not the object
         * that was passed in.
         */
        public Builder(Context context) {
            initDefaults();
            appContext = context.getApplicationContext();
        }

        private void initDefaults() {
            debugEnabled = false;
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            supportExcess = false;
            gameKey = "YOUR_GAME_KEY";
            gameName = "测试游戏";
            gameChannel = "4399平台";
        }

        /**
         * Copies the builder's current values onto the shared configuration. Changes to the
         * builder after this have no effect until build() is called again, which replaces all
         * seven fields, not just the changed ones.
         */
        public void build() {
            OperateCenterConfig config = OperateCenterConfig.getConfig();
            config.applyBuilder(this);
        }

        /**
         * Enable debug mode, default disabled.
         *
         * @param enabled Is debug enabled?
         */
        public Builder setDebugEnabled(boolean enabled) {
            debugEnabled = enabled;
            return this;
        }

        /**
         * Set current game channel name, default is '4399平台'.
         *
         * @param gameChannel the gameChannel to set
         */
        public Builder setGameChannel(String gameChannel) {
            this.gameChannel = gameChannel;
            return this;
        }

        /**
         * Set the application game key gotten from 4399.
         *
         * @param gameKey     The one applied from 4399
         */
        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        /**
         * Set the application name gotten from 4399.
         *
         * @param gameName The application name noted while applied from 4399.
         */
        public Builder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        /**
         * Set game's presentation orientation, default is landscape.
         * <p>
         * There are only four options can be chosen:<br> <b>SCREEN_ORIENTATION_LANDSCAPE</b><br>
         * <b>SCREEN_ORIENTATION_PORTRAIT</b><br> <b>SCREEN_ORIENTATION_SENSOR_LANDSCAPE</b><br>
         * <b>SCREEN_ORIENTATION_SENSOR_PORTRAIT</b><br> any other value is ignored.
         *
         * @param orientation The presentation orientation of game.
         */
        public Builder setOrientation(int orientation) {
            // Values other than the four listed constants are dropped silently and the previous
            // value stays. For example, after the constructor's landscape default, passing
            // SCREEN_ORIENTATION_UNSPECIFIED still leaves landscape in place. The setter returns
            // this either way, so chaining continues.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                this.orientation = orientation;
            }
            return this;
        }

        /**
         * Set whether the user is able to input numbers larger than limit while buying gold
         * currency or not, default not support.
         *
         * @param supportExcess supporting for buying gold currency beyond limit or not.
         */
        public Builder setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;
            return this;
        }
    }
}
