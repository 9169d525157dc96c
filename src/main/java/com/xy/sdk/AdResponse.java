package com.xy.sdk;

import android.content.pm.ActivityInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad as the SDK server answers it (a JSON object), with its tracker reports.
 */
final class AdResponse implements AdTracker {
    private final JSONObject json;

    AdResponse(String data) throws JSONException {
        if (data == null) {
            throw new JSONException("no ad data");
        }
        this.json = new JSONObject(data);
    }

    /**
     * Replaces each macro key (such as {xy_sdk_width}) found in text by its value.
     */
    static String replaceMacros(String text, HashMap<String, String> macros) {
        if (text == null || macros == null) {
            return text;
        }
        for (Map.Entry<String, String> entry : macros.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return text;
    }

    int getAction() {
        return json.optInt("action");
    }

    int getAdType() {
        return json.optInt("ad_type");
    }

    int getOrientation() {
        return json.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Seconds between carousel refreshes, 0 for none.
     */
    int getRefreshInterval() {
        return json.optInt("refresh_interval");
    }

    boolean isCustomLayout() {
        return json.optBoolean("custom_layout");
    }

    boolean isUrlContent() {
        return json.optBoolean("url_content");
    }

    String getContentUrl() {
        return json.optString("content_url");
    }

    boolean hasHtmlUrl() {
        return !json.optString("html_url").isEmpty();
    }

    String getHtmlUrl() {
        return json.optString("html_url");
    }

    String getHtml() {
        return json.optString("html");
    }

    @Override
    public boolean hasVideo() {
        return json.optBoolean("has_video");
    }

    String getJsBaseUrl() {
        return json.optString("js_base_url");
    }

    String getJsQuery() {
        return json.optString("js_query");
    }

    String getJsScriptUrl() {
        return json.optString("js_script_url");
    }

    String getDeeplinkUrl() {
        return json.optString("deeplink_url");
    }

    String getTargetUrl() {
        return json.optString("target_url");
    }

    void setTargetUrl(String url) {
        put("target_url", url);
    }

    String getAppBundle() {
        return json.optString("app_bundle");
    }

    void setAppBundle(String bundle) {
        put("app_bundle", bundle);
    }

    JSONObject getRawJson() {
        return json;
    }

    JSONObject getBaseParams() {
        return json.optJSONObject("base_params");
    }

    JSONObject getExtraParams() {
        return json.optJSONObject("extra_params");
    }

    void trackImpression(HashMap<String, String> macros) {
        send("impression_trackers", macros);
    }

    void trackClick(HashMap<String, String> macros) {
        send("click_trackers", macros);
    }

    @Override
    public void reportTrackers(String trackerName) {
        send(trackerName, null);
    }

    @Override
    public void trackVideo(String trackerName, VideoController.Metadata metadata) {
        HashMap<String, String> macros = new HashMap<>();
        if (metadata != null) {
            macros.put("{xy_sdk_video_time}", Double.toString(metadata.getCurrentTime()));
            macros.put("{xy_sdk_video_duration}", Double.toString(metadata.getDuration()));
        }
        send(trackerName, macros);
    }

    /**
     * Action 9: the click asks the server at url to act.
     */
    void sendRequest(String url) {
        RequestQueue.send("GET", url, null, null, null);
    }

    private void send(String trackerName, HashMap<String, String> macros) {
        JSONArray urls = json.optJSONArray(trackerName);
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i);
            if (!url.isEmpty()) {
                RequestQueue.send("GET", replaceMacros(url, macros), null, null, null);
            }
        }
    }

    private void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            RemoteLogger.warnException("AdResponse", e);
        }
    }
}
