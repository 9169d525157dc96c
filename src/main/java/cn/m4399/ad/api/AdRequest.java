package cn.m4399.ad.api;

import android.os.Build;

import cn.m4399.ad.render.AdConfig;
import cn.m4399.support.DeviceInfo;
import cn.m4399.support.PackageUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The device and app facts sent with every ad request.
 */
public class AdRequest implements Serializable {

    /**
     * @return the query parameters of an ad request.
     */
    public Map<String, String> transform() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", AdConfig.getInstance().getAppId());
        params.put("packageName", AdConfig.getInstance().getPackageName());
        params.put("appVersion", PackageUtils.getAppVersionName());
        params.put("udid", DeviceInfo.getDeviceId());
        params.put("network", DeviceInfo.getNetworkType());
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("orientation", AdConfig.getInstance().isPortrait() ? "portrait" : "landscape");
        return params;
    }
}
