/*
 * JsonHttpResponseHandler under the short method names some callers override:
 * a(int, Header[], JSONObject) for onSuccess and the two a(...) failure forms for onFailure.
 */
package cn.m4399.recharge.thirdparty.http;

import org.apache.http.Header;
import org.json.JSONObject;

public class t extends JsonHttpResponseHandler {

    public void a(int statusCode, Header[] headers, JSONObject response) {
    }

    public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        a(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        a(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        a(statusCode, headers, responseString, throwable);
    }
}
