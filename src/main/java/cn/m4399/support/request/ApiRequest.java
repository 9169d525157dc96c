/*
 * Volley request that turns a JSON response into a Result for a caller-supplied callback, using a
 * parser created by reflection from the given class. parseNetworkResponse decodes the body on
 * Volley's worker thread and, when the parser reports success, marks the JSON with response_code
 * 100; deliverResponse then reads response_code, message and code and either fills the parser from
 * the "result" object or reports failure. Network errors reach the callback as code 199, except
 * 301/302/303 replies with a Location header, which are re-sent as a new GET with the same parser
 * class and callback. cancel clears the callback under a lock so deliverResponse then reports
 * nothing.
 */
package cn.m4399.support.request;

import android.text.TextUtils;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 所有API请求，可以直接使用。
 * <p/>
 * 默认遵循如下规范：
 * 1. 任何请求失败时，都报199；
 * 2. 当 response_code = 100 时，表示请求全面成功。
 */
public class ApiRequest<T extends ResponseParser> extends Request<JSONObject> {

    /**
     * One parser per request; deliverResponse fills it and puts the same instance into the Result.
     * It is null if createParser failed.
     */
    private final T parser;
    private final Map<String, String> params;
    private final Class<T> clazz;
    /**
     * Guards callback between cancel and deliverResponse, which may run on different threads.
     */
    private final Object lock = new Object();
    private ResultCallback<T> callback;

    private ApiRequest(int method, String url, Map<String, String> params,
                       Class<T> clazz, ResultCallback<T> callback) {
        // The error listener uses the constructor's callback argument, not the field, so cancel
        // does not clear it.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("error response: %s, %s", url, error.toString());
                callback.onResult(new Result<T>(199, false, error.getMessage()));
            }
        });
        this.params = params;
        this.parser = createParser(clazz);
        this.clazz = clazz;
        this.callback = callback;
    }

    /**
     * Needs an accessible no-argument constructor; on failure it prints the stack trace and
     * returns null.
     */
    private T createParser(Class<T> clz) {
        T parser = null;
        try {
            parser = clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * Builds a JSON-like string used only for the debug log: empty or null values become "",
     * all-digit values stay unquoted, others are wrapped in quotes without escaping. For id="42"
     * and name="bob" it gives {"id":42, "name":"bob"} in map iteration order.
     */
    private String paramsToJson() {
        String json;
        if (params == null) {
            json = "{}";
        } else {
            StringBuilder args = null;
            Set<Map.Entry<String, String>> pSet = params.entrySet();
            Iterator<Map.Entry<String, String>> it = pSet.iterator();
            while (it.hasNext()) {
                if (args == null) {
                    args = new StringBuilder();
                    args.append('{');
                } else {
                    args.append(',').append(' ');
                }
                Map.Entry<String, String> item = it.next();
                String value = item.getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "\"\"";
                } else if (!TextUtils.isDigitsOnly(value)) {
                    value = "\"" + value + "\"";
                }
                args.append('"')
                        .append(item.getKey())
                        .append('"')
                        .append(':').append(value);
            }
            // args stays null when the map is empty, giving "{}".
            json = args == null ? "{}" : args.append('}').toString();
        }
        return json;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            callback = null;
        }
    }

    /**
     * 重写此方法，实现重定向逻辑
     */
    @Override
    public void deliverError(VolleyError error) {
        // Only these three redirect statuses are followed; any other error goes to Volley's normal
        // error delivery.
        if (error.networkResponse != null &&
                (301 == error.networkResponse.statusCode
                        || error.networkResponse.statusCode == 302
                        || error.networkResponse.statusCode == 303)) {
            String url = error.networkResponse.headers.get("Location");
            if (!TextUtils.isEmpty(url)) {
                // The follow-up is a parameterless GET with a fresh parser and the default retry
                // policy from send().
                ApiRequest<T> request = new ApiRequest<>(url, clazz, callback);
                request.send();
                return;
            }
        }
        super.deliverError(error);
    }

    public ApiRequest(String url, Class<T> clazz, ResultCallback<T> callback) {
        this(Method.GET, url, null, clazz, callback);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Logger.debug("URL=%s, STATUS_CODE=%d, RESPONSE_DATA=%s",
                    getUrl(), response.statusCode, jsonStr);
            final JSONObject fullJsonBeans = new JSONObject(jsonStr);
            if (parser.isSuccess(response.statusCode, fullJsonBeans)) {
                // The success marker that deliverResponse checks for.
                fullJsonBeans.put("response_code", 100);
            }
            // Hands on a new object parsed from the modified text rather than the object itself.
            return Response.success(
                    new JSONObject(fullJsonBeans.toString()),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not valid JSON, or an unsupported charset, goes to the fallback.
            result = fallbackResponse(response);
        }
        return result;
    }

    @Override
    public int compareTo(Request<JSONObject> another) {
        // Higher priority first, then lower sequence first; with Volley's LOW, NORMAL, HIGH,
        // IMMEDIATE order, HIGH (2) against NORMAL (1) gives 1 - 2 = -1, so this request comes
        // first.
        Priority left = this.getPriority();
        Priority right = another.getPriority();
        return left == right ?
                this.getSequence() - another.getSequence() :
                right.ordinal() - left.ordinal();
    }

    public void send() {
        setTag(ApiRequest.class.getName());
        // 15-second timeout, no retries, backoff multiplier 1.0.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        Logger.debug("URL=%s, ARGS=%s", getUrl(), paramsToJson());
        RequestQueueHolder.get().add(this);
    }

    public void send(DefaultRetryPolicy retryPolicy) {
        setTag(ApiRequest.class.getName());
        setRetryPolicy(retryPolicy);
        Logger.debug("URL=%s, ARGS=%s", getUrl(), paramsToJson());
        RequestQueueHolder.get().add(this);
    }

    private Response<JSONObject> fallbackResponse(NetworkResponse response) {
        Response<JSONObject> result;
        // The parser is asked with null JSON, so it decides on the status code alone.
        if (parser.isSuccess(response.statusCode, null)) {
            // 非标准结构的成功响应结果
            try {
                // Builds {"response_code":100, "message":..., "result":{}} so deliverResponse
                // takes the success path with an empty result.
                JSONStringer jsonBeans = new JSONStringer()
                        .object()
                        .key("response_code").value(100)
                        .key("message").value("not standard response but success")
                        .key("result")
                        .object()
                        .endObject()
                        .endObject();
                result = Response.success(
                        new JSONObject(jsonBeans.toString()),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                result = Response.error(new ParseError(response));
            }
        } else {
            result = Response.error(new ParseError(response));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // To adapt differently response structure.
        ResultCallback<T> cb;
        synchronized (lock) {
            cb = callback;
        }
        if (cb != null) {
            // A missing response_code counts as 199, the failure code.
            int rCode = response.optInt("response_code", 199);
            String msg = response.optString("message", "");
            int code;
            // When "code" is absent or JSON null it takes response_code; {"response_code":100}
            // gives code 100.
            if (response.isNull("code")) {
                code = rCode;
            } else {
                code = response.optInt("code");
            }
            Result<T> result;
            if (rCode == 100) {
                JSONObject jsonBeans = response.optJSONObject("result");
                // 结构不一致，忽略错误，尝试解析
                if (jsonBeans == null) {
                    // Without a "result" object, the whole response is given to the parser.
                    jsonBeans = response;
                }
                parser.parse(jsonBeans);
                result = new Result<>(code, true, msg, parser);
            } else {
                result = new Result<>(code, false, msg);
            }
            cb.onResult(result);
        }
    }
}
