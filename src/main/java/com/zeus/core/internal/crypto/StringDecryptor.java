/*
 * Decoder of the platform's encrypted assets. The key and algorithm are not part of this project,
 * so nothing is decoded: decrypt returns null and callers take their read-failure path.
 */
package com.zeus.core.internal.crypto;

import com.zeus.core.utils.LogUtils;

/**
 * 字符串解密
 */
public final class StringDecryptor {
    private static final String TAG = "com.zeus.core.internal.crypto.StringDecryptor";

    public static String decrypt(String content) {
        LogUtils.w(TAG, "[decrypt unavailable] ");
        return null;
    }
}
