/*
 * Loads per-channel push settings from an encrypted asset during initialize and serves them by
 * channel. readConfig reads the whole asset and decrypts it with the SDK's TYPE_B key. It then
 * Base64-decodes the result and parses a JSON array of objects, keying each object's fields by its
 * pushChannel value. The resulting map is kept in a static field, so getParams returns null until
 * initialize has run, and also after a failed load.
 */
package com.zeus.message.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.KeyType;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.message.api.PushChannel;
import com.zeus.message.entity.PushParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushConfig {

    private static final String TAG = "com.zeus.message.a.b.a";

    // ares_push_config.properties 文件内容
    private static Map<String, Map<String, String>> configMap;

    /**
     * A channel missing from the config still yields a PushParams, built from a null map. Only a
     * null channel or an unloaded config returns null.
     */
    public static PushParams getParams(PushChannel pushChannel) {
        PushParams pushParams = null;
        if (pushChannel != null && configMap != null) {
            Map<String, String> params = configMap.get(pushChannel.getChannel());
            pushParams = new PushParams(params);
        }
        return pushParams;
    }

    private static Map<String, Map<String, String>> readConfig(Context context, String fileName) {
        Map<String, Map<String, String>> paramsMap = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            // Any other file name is ignored and yields null, even if such an asset exists.
            if ("ares_push_config.properties".equals(fileName)) {
                InputStream inputStream = null;
                ByteArrayOutputStream outStream = null;
                try {
                    inputStream = context.getAssets().open(fileName);
                    outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the asset in 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    while (true) {
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outStream.write(buffer, 0, len);
                    }
                    outStream.flush();
                    String content = new String(outStream.toByteArray(), "UTF-8");
                    if (!TextUtils.isEmpty(content)) {
                        // Order matters: the asset holds encrypted text whose plaintext is Base64,
                        // so decryption must come before decoding.
                        content = ZeusSDK.getInstance().decryption(content, KeyType.TYPE_B);
                        content = new String(Base64Utils.decode(content), "UTF-8");
                        if (!TextUtils.isEmpty(content)) {
                            JSONArray jsonArray = JSON.parseArray(content);
                            if (jsonArray != null) {
                                paramsMap = new HashMap<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Map<String, String> params = new HashMap<>();
                                    String pushChannel = null;
                                    Set<Map.Entry<String, Object>> entries = object.entrySet();
                                    for (Map.Entry<String, Object> entry : entries) {
                                        if ("pushChannel".equals(entry.getKey())) {
                                            // Every value is cast to String. A number or nested
                                            // object in any entry therefore throws, the catch
                                            // clears paramsMap, and the whole config is lost
                                            // rather than just that entry.
                                            pushChannel = (String) entry.getValue();
                                        }
                                        params.put(entry.getKey(), (String) entry.getValue());
                                    }
                                    // Objects without a pushChannel are dropped. If two objects
                                    // share a channel, the later one replaces the earlier one. The
                                    // pushChannel field itself also stays inside params.
                                    if (!TextUtils.isEmpty(pushChannel)) {
                                        paramsMap.put(pushChannel, params);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Discards any partly filled map, so callers never see a half-loaded config.
                    paramsMap = null;
                    LogUtils.w(TAG, "[load push param exception] " + exception.getMessage());
                } finally {
                    // Both streams are closed on every path, including after a read, decryption or
                    // parse failure.
                    IoUtils.close(outStream);
                    IoUtils.close(inputStream);
                }
            }
        }
        return paramsMap;
    }

    /**
     * Replaces any previous map, so calling this again rereads the asset, and a failed reread
     * clears the earlier settings.
     */
    public static void initialize(Context context) {
        configMap = readConfig(context, "ares_push_config.properties");
    }

}
