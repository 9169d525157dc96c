package cn.m4399.support.request;

import org.json.JSONObject;

/**
 * Judges and reads the answer of an ApiRequest. The body is null when the answer is not JSON.
 */
public interface ResponseParser {
    boolean isSuccess(int statusCode, JSONObject body);

    void parse(JSONObject result);
}
