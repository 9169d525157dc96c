/*
 * Holds the result of one HTTP exchange: status code, error message, a text field and the raw
 * response bytes, each filled through its setter. The body accessors work only from the raw bytes.
 * getBodyText decodes them as UTF-8 and getJson parses that text, so both return null until
 * setRawBody has been given non-null data. The separate text field is never consulted by either.
 */
package com.xy.sdk;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpResponse2 {
    private int statusCode;
    private String text;
    private String errorMessage;
    private byte[] rawBody;
    private String contentEncoding;
    private String contentType;
    private long expiration;
    private long lastModified;
    private long date;
    /**
     * Fixed UTF-8 for decoding the body, so the result does not depend on the platform default
     * charset.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");

    void setEndTime(long endTime) {
    }

    void setStartTime(long startTime) {
    }

    void setHeaders(Map<String, List<String>> headersMap) {
    }

    int getStatusCode() {
        return this.statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    String getText() {
        return this.text;
    }

    void setText(String text) {
        this.text = text;
    }

    byte[] getRawBody() {
        return this.rawBody;
    }

    void setRawBody(byte[] data) {
        this.rawBody = data;
    }

    void setReferer(String string) {
    }

    void setDuration(long duration) {
    }

    String getErrorMessage() {
        return this.errorMessage;
    }

    void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    String getBodyText() {
        // Builds a new String on every call, and byte sequences that are not valid UTF-8 become
        // replacement characters instead of throwing.
        return this.rawBody == null ? null : new String(this.rawBody, CHARSET);
    }

    JSONObject getJson() throws JSONException {
        String body = this.getBodyText();
        // A body that does not parse as a JSON object throws JSONException to the caller, while a
        // missing body returns null.
        return body == null ? null : new JSONObject(body);
    }

    void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    void setDate(long date) {
        this.date = date;
    }
}
