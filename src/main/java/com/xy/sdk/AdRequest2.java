package com.xy.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Asks the SDK server for one ad of a unit. The result always arrives on the main thread.
 */
final class AdRequest2 {
    private static final String TAG = "XYSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest2() {
    }

    static void requestAd(String unitId, int width, int height, final AdRequestCallback callback) {
        if (SDK.baseUrl == null) {
            final IOException ex = new IOException("ad request for unit " + unitId
                    + " not sent: server base URL unavailable (hidden string not decoded)");
            Log.w(TAG, ex.getMessage());
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(null, ex);
                }
            });
            return;
        }
        String url = UrlUtil.appendParams(Uri.parse(SDK.baseUrl + "/ad").buildUpon()
                .appendQueryParameter("unit_id", unitId)
                .appendQueryParameter("width", Integer.toString(width))
                .appendQueryParameter("height", Integer.toString(height))
                .appendQueryParameter("sdk_version", SDK.VERSION)
                .appendQueryParameter("oaid", SDK.getOaid())
                .build().toString());
        RequestQueue.send("GET", url, null, null, new HttpCallback() {
            @Override
            public void onResult(HttpResponse2 response, Exception ex) {
                if (ex != null) {
                    callback.onResult(null, ex);
                    return;
                }
                if (response.getStatusCode() != 200) {
                    callback.onResult(null, new IOException("ad request failed: HTTP " + response.getStatusCode()));
                    return;
                }
                try {
                    callback.onResult(new AdResponse(response.getBodyText()), null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
            }
        });
    }
}
