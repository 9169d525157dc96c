/*
 * Small string checks used across the platform: membership in a list of names and the plain
 * character set allowed in event ids and categories.
 */
package com.zeus.core.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

    /**
     * 只允许字母、数字和下划线。
     */
    private static final Pattern NORMAL_STR = Pattern.compile("[0-9a-zA-Z_]+");

    /**
     * True when the array holds a string equal to str; a null array or null str gives false.
     */
    public static boolean contain(String[] array, String str) {
        if (array == null || str == null) {
            return false;
        }
        for (String item : array) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNormalStr(String str) {
        return str != null && NORMAL_STR.matcher(str).matches();
    }
}
