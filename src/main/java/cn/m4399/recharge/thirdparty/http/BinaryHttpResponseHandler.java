/*
 * Takes a binary body (an image) whose Content-Type is one of the allowed types; a reply of
 * another type is a failure.
 */
package cn.m4399.recharge.thirdparty.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public abstract class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    private final String[] allowedContentTypes;

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }

    @Override
    public void onResponse(HttpResponse response) throws IOException {
        Header type = response.getFirstHeader("Content-Type");
        if (type == null || !isAllowed(type.getValue())) {
            int status = response.getStatusLine().getStatusCode();
            sendFailure(status, response.getAllHeaders(), null,
                    new HttpResponseException(status, "Content-Type not allowed: "
                            + (type == null ? null : type.getValue())));
            return;
        }
        super.onResponse(response);
    }

    private boolean isAllowed(String contentType) {
        for (String allowed : allowedContentTypes) {
            if (contentType.toLowerCase().startsWith(allowed.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
