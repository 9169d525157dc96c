/*
 * Base for the HTTP transports: createStack picks a subclass by platform version, fetchJson sends
 * a request through the subclass's performRequest and parses a 200 body as JSON, and getBody turns
 * the mParams map into a UTF-8 form-encoded body. The parameters reach getBody only through the
 * shared mParams field, so a subclass must store them before it builds the request body. A non-200
 * status and I/O, parse or JSON errors in fetchJson all yield null instead of an exception.
 */
package cn.m4399.recharge.e.a.http;

import android.os.Build;

import cn.m4399.recharge.toolkit.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP stack abstraction.
 */
public abstract class HttpStack {
    /**
     * Parameters of the request being built; getBody reads them, so they must be set before the
     * body is made, and a null or empty map means no body.
     */
    Map<String, String> mParams;

    public static HttpStack createStack() {
        HttpStack stack;
        // Gingerbread and later get HurlHttpStack; older releases fall back to ApacheHttpStack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlHttpStack();
        } else {
            stack = new ApacheHttpStack();
        }
        return stack;
    }

    private Map<String, String> getParams() {
        return mParams;
    }

    String contentType() {
        return "application/x-www-form-urlencoded; charset=" + charset();
    }

    public abstract HttpResponse performRequest(String url, Map<String, String> additionalHeaders,
                                                Map<String, String> params) throws IOException;

    public JSONObject fetchJson(String url, Map<String, String> params) {
        JSONObject json = null;
        try {
            // An empty header map is passed, so only the headers the subclass adds itself are
            // sent.
            HttpResponse response = performRequest(url, new HashMap<String, String>(), params);
            if (response != null) {
                int rc = response.getStatusLine().getStatusCode();
                // Only status 200 is parsed; any other status is logged and its entity drained so
                // the response content is consumed, leaving json null.
                if (rc == 200) {
                    HttpEntity entity = response.getEntity();
                    json = new JSONObject(EntityUtils.toString(entity));
                } else {
                    Logger.log("HttpStack", "Http request error with statusCode: " + rc);
                    HttpEntity errorEntity = response.getEntity();
                    if (errorEntity != null) {
                        errorEntity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when the response is null, the status is not 200, or an I/O, parse or JSON error
        // was caught.
        return json;
    }

    protected byte[] getBody() {
        Map<String, String> params = getParams();
        // Form-encoded parameters, or null if there are no parameters.
        return (params != null && params.size() > 0)
                ? encodeParams(params, charset()) : null;
    }

    public JSONObject fetchJson(String url) {
        // Null params make getBody return null, so the request goes out without a body.
        return fetchJson(url, null);
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                // Each pair ends with '&', so a map holding a=1 and b="x y" encodes as a=1&b=x+y&
                // in the map's iteration order.
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Wrapped as unchecked, and fetchJson does not catch it, so it reaches fetchJson's
            // caller.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    private String charset() {
        return "UTF-8";
    }
}
