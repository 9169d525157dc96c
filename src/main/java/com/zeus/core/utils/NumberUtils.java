package com.zeus.core.utils;

/**
 * 数字工具
 */
public final class NumberUtils {

    /**
     * 是否为非负整数（只含数字）
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
