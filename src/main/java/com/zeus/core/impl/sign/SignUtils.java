/*
 * Signs a request for the platform server: the non-empty parameters (without "sign") sorted by
 * key, joined as k=v&k=v, then "&key=" and the app secret from the platform config, MD5 in hex.
 */
package com.zeus.core.impl.sign;

import android.text.TextUtils;

import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public final class SignUtils {
    private static final String TAG = "com.zeus.core.impl.sign.SignUtils";

    /**
     * @return 大写十六进制 MD5；没有密钥或出错时返回 null
     */
    public static String sign(Map<String, String> params) {
        String secret = ParamsUtils.getString("app_secret");
        if (params == null || TextUtils.isEmpty(secret)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "[sign failed] " + e.getMessage());
            return null;
        }
    }
}
