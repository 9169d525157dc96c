/*
 * Validates a redeem code and sends it to the server through HttpClient2, wrapping the callback so
 * results come back on the main thread. In test environments a few debug codes are handled locally
 * and return without any request or callback. The helper methods post the debug actions to the
 * main thread and are shared with RedeemResultTask.
 */
package com.zeus.pay.order.redeem;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.location.LocationHelper;
import com.zeus.core.internal.http.HttpClient2;
import com.zeus.core.impl.unlock.PackageOpener;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

public class RedeemManager {

    static final String TAG = "com.zeus.pay.a.a.g";

    /**
     * 使用兑换码，测试环境下支持调试用的功能码
     */
    public static void redeem(String cdKey, String params, RequestCallback callback) {
        if (ZeusSDK.getInstance().isTestEnv()) {
            if (!TextUtils.isEmpty(cdKey) && "open_all".equals(cdKey)) {
                PackageOpener.openAll();
                openAll();
                return;
            } else if (!TextUtils.isEmpty(cdKey) && cdKey.equals("user_id")) {
                showUserId();
                return;
            } else if (!TextUtils.isEmpty(cdKey) && cdKey.startsWith("Test_area_") && cdKey.length() >= 14) {
                String cityCode = cdKey.substring(10);
                LocationHelper.setCityCode(cityCode);
                useTestArea(cityCode);
                return;
            }
        }
        LogUtils.d(TAG, "[use cd key] " + cdKey);
        // Only codes of exactly 5 characters, or 12 and more, are sent; e.g. a 7-character code
        // fails here with 1104, reported synchronously.
        if (!TextUtils.isEmpty(cdKey) && (cdKey.length() == 5 || cdKey.length() >= 12)) {
            HttpClient2.useCdKey(cdKey, params, new RedeemCallback(callback));
        } else {
            LogUtils.e(TAG, "[use cd key failed] cd key format error");
            if (callback != null) {
                callback.onFailed(1104, "[use cd key failed] cd key format error");
            }
        }
    }

    /**
     * 使用测试区域
     */
    static void useTestArea(String cityCode) {
        ZeusSDK.getInstance().runOnMainThread(new TestAreaTask(cityCode));
    }

    /**
     * 在主线程执行 open_all 调试码
     */
    static void openAll() {
        ZeusSDK.getInstance().runOnMainThread(new OpenAllTask());
    }

    /**
     * 在主线程提示当前用户ID
     */
    static void showUserId() {
        ZeusSDK.getInstance().runOnMainThread(new UserIdTask());
    }
}
