/*
 * Reads the platform's files from the app's assets. The parameters live in the asset
 * "ares_config.properties" (key=value lines, UTF-8); getParams loads them once from the context
 * ZeusSDK holds.
 */
package com.zeus.core.internal.params;

import android.content.Context;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 平台配置
 */
public final class CoreConfig {
    private static final String TAG = "com.zeus.core.internal.params.CoreConfig";
    /**
     * 平台参数配置文件（assets）
     */
    public static final String CONFIG_FILE = "ares_config.properties";

    private static CoreParams params;

    /**
     * 读取 assets 文件的全部文本，失败返回 null。
     */
    public static String readFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            return IoUtils.readString(is);
        } catch (Exception e) {
            LogUtils.w(TAG, "[read assets file failed] " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            IoUtils.close(is);
        }
    }

    /**
     * 读取 assets 中的 properties 文件，失败返回 null。
     */
    public static Map<String, String> readProperties(Context context, String fileName) {
        String content = readFile(context, fileName);
        if (content == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(content));
        } catch (Exception e) {
            LogUtils.w(TAG, "[parse properties failed] " + fileName + ": " + e.getMessage());
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name).trim());
        }
        return map;
    }

    /**
     * 平台参数；尚无 context 或配置文件不存在时返回 null。
     */
    public static synchronized CoreParams getParams() {
        if (params == null) {
            Context context = ZeusSDK.getInstance().getContext();
            if (context == null) {
                return null;
            }
            Map<String, String> map = readProperties(context, CONFIG_FILE);
            if (map == null) {
                return null;
            }
            params = new CoreParams(map);
        }
        return params;
    }
}
