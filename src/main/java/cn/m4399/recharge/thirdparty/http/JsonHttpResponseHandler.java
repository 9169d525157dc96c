/*
 * Parses the response body as JSON on the caller's looper: a JSON object goes to
 * onSuccess(int, Header[], JSONObject); on an HTTP or network failure a JSON body (or none) goes
 * to onFailure(int, Header[], Throwable, JSONObject), any other text to
 * onFailure(int, Header[], String, Throwable), as does a successful body that is no JSON object.
 */
package cn.m4399.recharge.thirdparty.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String text = toText(responseBody);
        try {
            Object value = text == null ? null : new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                onSuccess(statusCode, headers, (JSONObject) value);
            } else {
                onFailure(statusCode, headers, text, new JSONException("Response is no JSON object: " + text));
            }
        } catch (JSONException e) {
            onFailure(statusCode, headers, text, e);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String text = toText(responseBody);
        if (text == null || text.trim().length() == 0) {
            onFailure(statusCode, headers, error, (JSONObject) null);
            return;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                onFailure(statusCode, headers, error, (JSONObject) value);
                return;
            }
        } catch (JSONException ignored) {
            // not JSON: handed on as text
        }
        onFailure(statusCode, headers, text, error);
    }

    private static String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
