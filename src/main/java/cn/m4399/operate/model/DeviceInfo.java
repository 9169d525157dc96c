/*
 * Snapshot of device details that init gathers from the toolkit DeviceInfo helper,
 * android.os.Build and the SDK environment; every getter returns null or 0 until init runs. init
 * reads the udid from an SDK property that setUdid writes, so a value stored through setUdid is
 * picked up by later init calls.
 */
package cn.m4399.operate.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 获取设备的信息
 */
public class DeviceInfo {
    private String osVersion;
    private String extraInfo;
    private String model;
    private String deviceId;
    private int width;
    private int height;
    @SuppressLint("SdCardPath")
    private String networkType;
    private String phone;
    private String imsi;
    private String udid;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public final String getUdid() {
        return udid;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return deviceId;
    }

    public String getImsi() {
        return imsi;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPhone() {
        return phone;
    }

    public int getWidth() {
        return width;
    }

    public static String getOsName() {
        return "Android";
    }

    @Override
    public String toString() {
        // udid and extraInfo are left out of this string.
        return "DeviceInfo [" + networkType + ", " + deviceId + ", " + width
                + ", " + height + ", " + model + ", " + osVersion + ", "
                + imsi + ", " + phone + "]";
    }

    public void init(Context context) {
        networkType = cn.m4399.recharge.toolkit.DeviceInfo.getNetworkType(context);
        deviceId = cn.m4399.recharge.toolkit.DeviceInfo.getDeviceId(context);

        DisplayMetrics metrics = cn.m4399.recharge.toolkit.DeviceInfo.getDisplayMetrics(context);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        model = Build.MODEL;
        // extraInfo is always set to empty here.
        extraInfo = "";
        osVersion = Build.VERSION.RELEASE;
        imsi = cn.m4399.recharge.toolkit.DeviceInfo.getImsi(context);
        phone = cn.m4399.recharge.toolkit.DeviceInfo.getPhoneNumber(context);
        // Read from the same property that setUdid writes.
        udid = SdkEnvironment.getInstance().getProperty("udid", null);
        Logger.log("DeviceInfo inited: " + toString());
    }

    /**
     * Replaces the value read by init; nothing else is refreshed.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setUdid(String udid) {
        this.udid = udid;
        SdkEnvironment.getInstance().setProperty("udid", udid);
    }
}
