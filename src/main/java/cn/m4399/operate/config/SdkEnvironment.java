/*
 * Process-wide holder of device, user and game information plus a small key-value store. init must
 * run first: it records the application context, creates the store and loads the three info
 * objects, and later steps such as the network refresh and getProperty depend on those.
 * ConfigLoader writes server-supplied game fields through the package-private setters.
 * buildParamsWithUid serialises everything into the JSON string sent as the "device" request
 * parameter.
 */
package cn.m4399.operate.config;

import android.content.Context;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.model.DeviceInfo;
import cn.m4399.operate.model.GameInfo;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.recharge.toolkit.PropertyStore;

import java.util.HashMap;

/**
 * SDK 初始化各项配置信息
 */
public class SdkEnvironment {
    private static SdkEnvironment mInstance = null;

    /**
     * deviceInfo and gameInfo live for the whole instance; init fills them in place rather than
     * replacing them.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    private UserInfo userInfo = new UserInfo();
    private GameInfo gameInfo = new GameInfo();

    private Context mAppContext;
    private PropertyStore propertyStore;

    private SdkEnvironment() {
    }

    /**
     * Lazily creates the single instance inside a lock on the class, so concurrent first callers
     * get the same object.
     */
    public static SdkEnvironment getInstance() {
        synchronized (SdkEnvironment.class) {
            if (mInstance == null) {
                mInstance = new SdkEnvironment();
            }
        }

        return mInstance;
    }

    /**
     * Builds the JSON by hand, key by key, with each value written between quotes exactly as its
     * getter returns it. SERVER_SERIAL appears only for a non-empty user type, and a null UDID is
     * written as an empty string.
     */
    private String buildParamsJson() {
        final StringBuilder builder = new StringBuilder();

        final OperateCenterConfig config = OperateCenterConfig.getConfig();
        // 拼接成 Json 串
        builder.append("{")
                .append("\"DEVICE_IDENTIFIER\":\"")
                .append(deviceInfo.getId())
                .append("\",")
                .append("\"SCREEN_RESOLUTION\":\"")
                .append(deviceInfo.getWidth() + "*" + deviceInfo.getHeight())
                .append("\",")
                .append("\"DEVICE_MODEL\":\"")
                .append(deviceInfo.getModel())
                .append("\",")
                .append("\"DEVICE_MODEL_VERSION\":\"")
                .append(deviceInfo.getExtraInfo())
                .append("\",")
                .append("\"SYSTEM_VERSION\":\"")
                .append(deviceInfo.getOsVersion())
                .append("\",")
                .append("\"PLATFORM_TYPE\":\"")
                .append(DeviceInfo.getOsName())
                .append("\",")
                .append("\"GAME_KEY\":\"")
                .append(gameInfo.getGameKey())
                .append("\",")
                .append("\"CANAL_IDENTIFIER\":\"")
                .append(gameInfo.getChannel())
                .append("\",");
        if (!TextUtils.isEmpty(userInfo.getUserType())) {
            builder.append("\"SERVER_SERIAL\":\"").append(userInfo.getUserType()).append("\",");
        }
        builder.append("\"SDK_VERSION\":\"")
                .append("1.4.0".replace("-SNAPSHOT", ""))
                .append("\",");
        builder.append("\"GAME_VERSION\":\"")
                .append(gameInfo.getVersion())
                .append("\",")
                .append("\"BID\":\"")
                .append(gameInfo.getPkgName())
                .append("\",")
                .append("\"IMSI\":\"")
                .append(deviceInfo.getImsi())
                .append("\",")
                .append("\"PHONE\":\"")
                .append(deviceInfo.getPhone())
                .append("\",");
        String udid = deviceInfo.getUdid();
        builder.append("\"UDID\":\"")
                .append(udid == null ? "" : udid)
                .append("\",")
                .append("\"DEBUG\":\"")
                .append(String.valueOf(config.isDebugEnabled()))
                .append("\"");

        // 刷新网络信息
        refreshDeviceIdentifier();
        // The network type is re-read just before this key is written, so every build reports the
        // current connection.
        builder.append(",\"NETWORK_TYPE\":\"")
                .append(deviceInfo.getNetworkType())
                .append("\"}");

        return builder.toString();
    }

    private void refreshDeviceIdentifier() {
        // Uses the context stored by init; before init it is null.
        String netType = cn.m4399.recharge.toolkit.DeviceInfo.getNetworkType(mAppContext);
        deviceInfo.setNetworkType(netType);
    }

    /**
     * 将配置信息转换成 Json 串。<br />
     * <br />
     * 该方法会更新设备信息中的网络类型
     *
     * @return Json 配置信息
     */
    public String buildParamsWithUid() {
        // The UID pair is added by substituting the closing brace of the built JSON, which makes
        // UID the last key.
        String loginParamsJson = buildParamsJson();

        // 添加用户 uid
        loginParamsJson = loginParamsJson.replace("}",
                ",\"UID\":\"" + userInfo.getUid() + "\"}");

        return loginParamsJson;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * The game key is stored through setGameUnion.
     */
    void setGameKey(String gameKey) {
        gameInfo.setGameUnion(gameKey);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    void setClientId(String clientId) {
        gameInfo.setClientId(clientId);
    }

    void setGameBoxId(String gameBoxId) {
        gameInfo.setBoxId(gameBoxId);
    }

    void setGameStoreUrl(String boxUrl) {
        gameInfo.setStoreUrl(boxUrl);
    }

    /**
     * Must run before buildParamsWithUid or getProperty. userInfo is replaced with a fresh object
     * here, so references obtained earlier from getUserInfo no longer see later updates.
     */
    public void init(Context appContext) {
        mAppContext = appContext;
        propertyStore = new PropertyStore(mAppContext, "ope_sdk", "device");

        deviceInfo.init(mAppContext);
        gameInfo.loadFromContext(mAppContext);
        userInfo = new UserInfo();
        userInfo.loadUid(mAppContext);
    }

    /**
     * Before init the store is null and writes are dropped without error.
     */
    public void setProperty(String key, String value) {
        if (propertyStore != null) {
            propertyStore.setProperty(key, value);
        }
    }

    public void saveProperties(HashMap<String, String> properties) {
        if (propertyStore != null && properties != null) {
            propertyStore.putProperties(properties);
        }
    }

    /**
     * Unlike the setters there is no null check, so calling this before init throws a
     * NullPointerException.
     */
    public String getProperty(String key, String defaultVal) {
        return propertyStore.getProperty(key, defaultVal);
    }

    @Override
    public String toString() {
        String result = "";

        result += "Device: " + "\n";
        result += getDeviceInfo().toString() + "\n";
        result += getGameInfo().toString() + "\n";
        result += getUserInfo().toString();

        return result;
    }
}
