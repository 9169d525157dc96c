package com.xy.sdk;

import android.util.Log;

/**
 * Decoder of the SDK's hidden string constants (server base URL, script bridge names, download
 * database name). The constants stay hidden in this build: nothing is decoded, every call answers
 * null and says so in the log, and each caller takes its own path for a missing value.
 */
final class Base64Decoder {
    private static final String TAG = "XYSDK";

    private Base64Decoder() {
    }

    static String decode(String encoded) {
        Log.w(TAG, "hidden string not decoded (" + (encoded == null ? 0 : encoded.length()) + " chars): value unavailable");
        return null;
    }
}
