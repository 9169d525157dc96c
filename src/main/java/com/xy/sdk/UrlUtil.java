package com.xy.sdk;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * URL and page helpers. The base parameters of the last ad response and the extra parameters of
 * the remote config are added to each later ad request.
 */
final class UrlUtil {
    private static volatile JSONObject baseParams;
    private static volatile JSONObject extraParams;

    private UrlUtil() {
    }

    static void setBaseParams(JSONObject params) {
        baseParams = params;
    }

    static void setExtraParams(JSONObject params) {
        extraParams = params;
    }

    /**
     * The url with the base and extra parameters appended to its query.
     */
    static String appendParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (JSONObject params : new JSONObject[]{baseParams, extraParams}) {
            if (params == null) {
                continue;
            }
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, params.optString(key));
            }
        }
        return builder.build().toString();
    }

    /**
     * A full page around the ad's HTML markup, sized to the device width.
     */
    static String buildHtml(AdResponse ad) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>html,body{margin:0;padding:0;overflow:hidden;}</style></head><body>"
                + ad.getHtml() + "</body></html>";
    }

    /**
     * A protocol-relative URL gets https; empty input gives null.
     */
    static String normalizeUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }
}
