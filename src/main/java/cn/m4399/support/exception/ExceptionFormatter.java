package cn.m4399.support.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the crash record that is uploaded: the fields given by key/value pairs, the time and
 * the trace, as one JSON text.
 */
public class ExceptionFormatter {
    private final JSONObject fields = new JSONObject();
    private String pendingKey;

    public ExceptionFormatter key(String key) {
        pendingKey = key;
        return this;
    }

    public ExceptionFormatter value(String value) {
        if (pendingKey != null) {
            try {
                fields.put(pendingKey, value == null ? "" : value);
            } catch (JSONException ignored) {
                // The key is non-null here, which is all put asks for.
            }
            pendingKey = null;
        }
        return this;
    }

    public String format(String trace, long time) {
        try {
            JSONObject record = new JSONObject(fields.toString());
            record.put("time", time);
            record.put("trace", trace);
            return record.toString();
        } catch (JSONException e) {
            return trace;
        }
    }

    @Override
    public String toString() {
        return "ExceptionFormatter" + fields;
    }
}
