/*
 * Static shortcuts that read files from the app's assets, as plain text or as a key-value map, by
 * delegating to the ZeusSDK singleton's parsers.
 */
package com.zeus.core.utils;

import com.zeus.core.ZeusSDK;

import java.util.Map;

/**
 * 文件读取工具
 */
@SuppressWarnings("unused")
public final class FileUtils {

    public static String readAssetsFile(String fileName) {
        return ZeusSDK.getInstance().parseAssetsFile(fileName);
    }

    public static Map<String, String> readAssetsPropertiesFile(String fileName) {
        return ZeusSDK.getInstance().parseAssetsPropertiesFile(fileName);
    }

}
