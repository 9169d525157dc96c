/*
 * Turns ad lifecycle events into network notifications to tracker URLs taken from an ad's JSON
 * config. The constructor reads seven named URL arrays, and onAdEvent maps each numeric event code
 * to one of them, sending every URL through broadcast, which only logs the outcome. Video end is
 * handled apart: its first URL is extended with play data and an MD5 sign before sending, while
 * the rest go out unchanged.
 */
package cn.m4399.ad.model.track;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.m4399.ad.render.AdConfig;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.request.ApiRequest;
import cn.m4399.support.request.ApiResponse;
import cn.m4399.support.serialize.SerializableJSONArray;

import com.android.volley.DefaultRetryPolicy;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEventTracker implements AdEventListener, Serializable {
    private final SerializableJSONArray mShowTrackers;
    private final SerializableJSONArray mClickTrackers;
    private final SerializableJSONArray mVideoStartTrackers;
    private final SerializableJSONArray mVideoEndTrackers;
    private final SerializableJSONArray mDownloadStartTrackers;
    private final SerializableJSONArray mDownloadEndTrackers;
    private final SerializableJSONArray mInstallationTrackers;

    public AdEventTracker(JSONObject config) {
        mShowTrackers = SerializableJSONArray.fromJSONObject(config, "show");
        mClickTrackers = SerializableJSONArray.fromJSONObject(config, "click");
        mVideoStartTrackers = SerializableJSONArray.fromJSONObject(config, "videoStart");
        mVideoEndTrackers = SerializableJSONArray.fromJSONObject(config, "videoEnd");
        mDownloadStartTrackers = SerializableJSONArray.fromJSONObject(config, "downloadStart");
        mDownloadEndTrackers = SerializableJSONArray.fromJSONObject(config, "downloadEnd");
        mInstallationTrackers = SerializableJSONArray.fromJSONObject(config, "install");
    }

    /**
     * Empty URLs are skipped, and the callback only logs, so no failure reaches the caller. Each
     * whitespace run becomes one %20, e.g. "a  b" becomes "a%20b".
     */
    private static void broadcast(final String url) {
        if (!TextUtils.isEmpty(url)) {
            ResultCallback<ApiResponse> callback = new ResultCallback<ApiResponse>() {
                @Override
                public void onResult(Result<ApiResponse> result) {
                    Logger.debug("%s, %s, notify success?: %s", url, result, result.isSuccess());
                }
            };
            new ApiRequest<ApiResponse>(url.replaceAll("\\s+", "%20"), ApiResponse.class, callback)
                    .send(new DefaultRetryPolicy());
        }
    }

    /**
     * Six values come from the tracker URL's own query, two from playData, and one is the
     * configured callback URL; a missing value becomes "". The sign is the MD5 of these plus
     * backHttps, joined in this fixed order, so reordering or adding fields changes the sign.
     */
    private void broadcastMainCallback(String notFormstedurl, Bundle playData) {
        if (!TextUtils.isEmpty(notFormstedurl)) {
            Uri url = Uri.parse(notFormstedurl);
            String versionv = query(url, "versionv");
            String planid = query(url, "planid");
            String datatraceid = query(url, "datatraceid");
            String udid = query(url, "udid");
            String vid = query(url, "vid");
            String gid = query(url, "gid");
            String playTime = query(playData, "playTime");
            String playDuration = query(playData, "duration");
            String backendCallbackUrl = AdConfig.getInstance().getCallbackUrl();
            String backHttps = "SIGN_SALT_PLACEHOLDER";
            String key = versionv + planid + datatraceid + udid + vid + gid + playTime + playDuration +
                    backendCallbackUrl + backHttps;
            StringBuilder stringBuilder = new StringBuilder();
            // Encoding runs after key is built, so the sign covers the raw callback URL while the
            // query carries the encoded one; if encoding throws, the raw URL is appended.
            try {
                backendCallbackUrl = URLEncoder.encode(backendCallbackUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Joined with &, since the URL already carries the query read above; playTime,
            // duration, startTime and endTime go in unencoded.
            stringBuilder.append(notFormstedurl).append("&playTime=").append(playTime).append("&duration=")
                    .append(playDuration).append("&callbackUrl=").append(backendCallbackUrl).append("&sign=")
                    .append(md5Sign(key)).append("&startTime=").append(query(playData, "startTime"))
                    .append("&endTime=").append(query(playData, "endTime"));
            broadcast(stringBuilder.toString());
        }
    }

    /**
     * Returns 32 lowercase hex characters, two per byte of the 16-byte digest, or null for an
     * empty key or when MD5 or UTF-8 is unavailable.
     */
    private String md5Sign(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        MessageDigest digester = null;
        String hex = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.update(key.getBytes("UTF-8"));
            byte[] bytes = digester.digest();
            StringBuffer result = new StringBuffer();
            // For every byte
            for (int i = 0; i < bytes.length; i++) {
                // Treat the byte as unsigned
                int unsignedVal = bytes[i] & 0xff;
                // If the byte has a single hex value ( eg. b ), make it two hex values ( eg. 0b )
                if (unsignedVal < 16)
                    result.append("0");

                // Append the hex string of the byte
                result.append(Integer.toHexString(unsignedVal));
            }
            hex = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hex;
    }

    /**
     * Sends entries in array order; optString gives "" for a missing entry, which broadcast skips.
     * A null array does nothing.
     */
    static void multicast(JSONArray urls) {
        if (null == urls) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            broadcast(urls.optString(i));
        }
    }

    /**
     * Only index 0 is signed with playData, so reordering the video-end array changes which URL is
     * signed.
     */
    private void multicastVideoEnd(Bundle playData) {
        if (null == mVideoEndTrackers) {
            return;
        }

        for (int i = 0; i < mVideoEndTrackers.length(); i++) {
            String url = mVideoEndTrackers.optString(i);
            if (i == 0) {
                broadcastMainCallback(url, playData);
            } else {
                broadcast(url);
            }
        }
    }

    /**
     * Maps an absent parameter to "", so the signed key never holds the text null.
     */
    private String query(Uri uri, String key) {
        String val = uri.getQueryParameter(key);
        return val == null ? "" : val;
    }


    /**
     * Reports the ad event to its trackers.
     *
     * @param event    the ad event.
     * @param playData the event data.
     */
    @Override
    public void onAdEvent(int event, Bundle playData) {
        Logger.debug("=======+++++++++ ****** =================: %s", event);
        // Codes map to lists: 1 show, 2 click, 20 video start, 21 video end, 3 download start, 4
        // download end, 8 install; any other code is only logged.
        switch (event) {
            case 1:
                multicast(mShowTrackers);
                break;
            case 2:
                multicast(mClickTrackers);
                break;
            case 20:
                multicast(mVideoStartTrackers);
                break;
            case 21:
                multicastVideoEnd(playData);
                break;
            case 3:
                multicast(mDownloadStartTrackers);
                if (null != mInstallationTrackers) {
                    // Persists the install list under the "m4399_admob_" prefix and the package
                    // name from playData, so code 3 needs a non-null playData.
                    mInstallationTrackers.save(AppContext.getContext(), "m4399_admob_", playData.getString("KEY_BUNDLE_PACKAGE_NAME"));
                }
                break;
            case 4:
                multicast(mDownloadEndTrackers);
                break;
            case 8:
                multicast(mInstallationTrackers);
                break;
            default:
                Logger.warn("Unsupported ad event type: %s, %s", event, playData);
        }
    }

    /**
     * Same "" fallback as the Uri overload; playData must not be null.
     */
    private String query(Bundle playData, String key) {
        String val = playData.getString(key);
        return val == null ? "" : val;
    }

}
