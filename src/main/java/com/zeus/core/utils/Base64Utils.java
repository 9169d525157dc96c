package com.zeus.core.utils;

import android.util.Base64;

/**
 * Base64 工具
 */
public final class Base64Utils {

    /**
     * @return 解码结果；null 输入返回 null
     */
    public static byte[] decode(String content) {
        if (content == null) {
            return null;
        }
        return Base64.decode(content, Base64.DEFAULT);
    }
}
