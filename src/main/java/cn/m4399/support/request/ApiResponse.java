package cn.m4399.support.request;

import org.json.JSONObject;

/**
 * A plain answer: any 2xx status succeeds, whatever the body; the result object is kept.
 */
public class ApiResponse implements ResponseParser {
    private JSONObject result;

    public ApiResponse() {
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject body) {
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public void parse(JSONObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ApiResponse{result=" + result + '}';
    }
}
