/*
 * Holds process-wide state for the recharge code in static fields: the application context, device
 * details, and a shared image loader with its display options. init fills all of these, and until
 * it runs the static getters return null or zero. RecConfigLoader reads the context, the loader
 * and the options from here. getInstance creates one instance on first use and returns that same
 * instance afterwards.
 */
package cn.m4399.recharge.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.ResourceHelper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理器
 */
public class RechargeManager {
    private static RechargeManager mInstance;
    private static Context mAppContext;
    // 图片加载器
    private static ImageLoader imageLoader;
    // 图片配置选项
    private static DisplayImageOptions imageOptions;
    // 设备标识
    private static String deviceId;
    // 网络类型
    private static int networkType;
    private static String deviceInfo;

    private RechargeManager() {
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Sets up the shared loader with thread priority 3, last-in-first-out task order, a memory
     * cache of 16 percent of available memory, one cached size per image, MD5-named disk cache
     * files and debug logging.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configs = new ImageLoaderConfiguration.Builder(
                mAppContext).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(16).writeDebugLogs().build();
        imageLoader.init(configs);
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    private void initImageOptions() {
        // Images fade in over 300 ms, are cached in memory and on disk, follow EXIF orientation
        // and decode as RGB_565.
        FadeInBitmapDisplayer displayer = new FadeInBitmapDisplayer(300);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(displayer)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static RechargeManager getInstance() {
        if (mInstance == null) {
            mInstance = new RechargeManager();
        }
        return mInstance;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public void setDeviceInfo(String deviceInfo) {
        RechargeManager.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        // Parses the stored device JSON, adds the current network type under NETWORK_TYPE and
        // writes the result back, so each call refreshes that field. If the stored text does not
        // parse, it is returned unchanged.
        try {
            JSONObject json = new JSONObject(deviceInfo);
            json.put("NETWORK_TYPE", DeviceInfo.getNetworkType(mAppContext));
            deviceInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        ResourceHelper.init(mAppContext);
        PayPreferences.init(mAppContext);

        // networkType takes the operator code and deviceId takes the phone number, as DeviceInfo
        // returns them.
        networkType = DeviceInfo.getOperatorCode(mAppContext);
        deviceId = DeviceInfo.getPhoneNumber(mAppContext);

        initImageOptions();
        initImageLoader();
    }
}
