/*
 * The platform server's client. Requests go as JSON POSTs to the server named by "server_url" in
 * the platform config, off the main thread; callbacks come on the worker thread. Each answer is a
 * JSON object with "code" (0 = success) and "msg", plus the fields named below.
 *   /realname/verify  {appKey, name, idCard, sign}         -> {code, msg, age}
 *   /order/create     the signed order map (ServerOrder)   -> {code, msg, orderId, extension}
 *   /cdkey/use        {appKey, channel, cdKey, params, sign} -> {code, msg, productId}
 *   /order/upload     the paid order (PayManager)          -> {code, msg}
 */
package com.zeus.core.internal.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.internal.task.TaskExecutor;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台服务器请求
 */
public final class HttpClient2 {
    private static final String TAG = "com.zeus.core.internal.http.HttpClient2";
    private static final int TIMEOUT = 15000;

    /**
     * 实名认证：成功时回调服务器给出的年龄。
     */
    public static void requestRealNameCertification(String name, String idCard, final Callback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", ZeusSDK.getInstance().getAppKey());
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("sign", SignUtils.sign(params));
        post("/realname/verify", JSON.toJSONString(params), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                if (callback != null) {
                    callback.onSuccess(json.getIntValue("age"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 创建服务器订单：成功时回调服务器的应答原文。
     */
    public static void createPayOrder(String json, Callback<String> callback) {
        post("/order/create", json, callback);
    }

    /**
     * 使用兑换码：成功时回调商品ID。
     */
    public static void useCdKey(String cdKey, String extra, final Callback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", ZeusSDK.getInstance().getAppKey());
        params.put("channel", ZeusSDK.getInstance().getChannelName());
        params.put("cdKey", cdKey);
        params.put("params", extra == null ? "" : extra);
        params.put("sign", SignUtils.sign(params));
        post("/cdkey/use", JSON.toJSONString(params), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(JSON.parseObject(result).getString("productId"));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 上报已支付订单：成功时回调应答原文。
     */
    public static void uploadPayOrder(String json, Callback<String> callback) {
        post("/order/upload", json, callback);
    }

    private static void post(final String path, final String body, final Callback<String> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = request(path, body);
                } catch (Exception e) {
                    LogUtils.e(TAG, "[request failed] " + path + ": " + e);
                    if (callback != null) {
                        callback.onFailed(-1, "network error: " + e.getMessage());
                    }
                    return;
                }
                JSONObject json;
                try {
                    json = JSON.parseObject(result);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    if (callback != null) {
                        callback.onFailed(-3, "bad response: " + result);
                    }
                } else if (json.getIntValue("code") != 0) {
                    if (callback != null) {
                        callback.onFailed(json.getIntValue("code"), json.getString("msg"));
                    }
                } else if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static String request(String path, String body) throws Exception {
        URL url = new URL(ParamsUtils.getString("server_url") + path);
        LogUtils.d(TAG, "[request] " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        OutputStream os = null;
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http status " + status);
            }
            is = conn.getInputStream();
            String result = IoUtils.readString(is);
            LogUtils.d(TAG, "[response] " + result);
            return result;
        } finally {
            IoUtils.close(os);
            IoUtils.close(is);
            conn.disconnect();
        }
    }
}
