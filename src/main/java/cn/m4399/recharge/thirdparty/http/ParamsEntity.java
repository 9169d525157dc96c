/*
 * JSON body of a RequestParams sent as multipart (application/json): each put value becomes a
 * field; files and streams become base64 text.
 */
package cn.m4399.recharge.thirdparty.http;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParamsEntity extends AbstractHttpEntity {
    private final JSONObject json = new JSONObject();
    private final ResponseHandler progressHandler;
    private final boolean hasBinary;

    ParamsEntity(ResponseHandler progressHandler, boolean hasBinary) {
        this.progressHandler = progressHandler;
        this.hasBinary = hasBinary;
        setContentType("application/json");
    }

    void put(String key, Object value) throws IOException {
        try {
            json.put(key, toJson(value));
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
    }

    private Object toJson(Object value) throws IOException {
        if (value instanceof RequestParams.FilePart) {
            return encode(new FileInputStream(((RequestParams.FilePart) value).file));
        } else if (value instanceof RequestParams.StreamPart) {
            return encode(((RequestParams.StreamPart) value).stream);
        } else if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        } else if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        return value;
    }

    private static String encode(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private HttpEntity body() {
        return new ByteArrayEntity(json.toString().getBytes(), ContentType.APPLICATION_JSON);
    }

    @Override
    public boolean isRepeatable() {
        return !hasBinary;
    }

    @Override
    public long getContentLength() {
        return body().getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        return body().getContent();
    }

    @Override
    public void writeTo(java.io.OutputStream out) throws IOException {
        byte[] bytes = json.toString().getBytes();
        out.write(bytes);
        if (progressHandler != null) {
            progressHandler.onProgress(bytes.length, bytes.length);
        }
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
