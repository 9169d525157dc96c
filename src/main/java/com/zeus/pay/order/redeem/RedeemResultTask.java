/*
 * Runs on the main thread once a redeem request succeeds and decides what the returned string
 * means. The strings open_all and user_id, and Test_area_ followed by at least four characters,
 * trigger the same actions RedeemManager offers in test mode. Any other value is treated as a
 * product id and given to the caller's callback.
 */
package com.zeus.pay.order.redeem;

import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.core.ZeusSDK;
import com.zeus.core.location.LocationHelper;
import com.zeus.core.impl.unlock.PackageOpener;
import com.zeus.core.utils.LogUtils;

class RedeemResultTask implements Runnable {

    final RedeemCallback wrapper;

    final String code;

    RedeemResultTask(RedeemCallback wrapper, String code) {
        this.wrapper = wrapper;
        this.code = code;
    }

    @Override
    public void run() {
        if ("open_all".equals(code)) {
            PackageOpener.openAll();
            RedeemManager.openAll();
        } else if ("user_id".equals(code)) {
            RedeemManager.showUserId();
        } else if (!TextUtils.isEmpty(code) && code.startsWith("Test_area_") && code.length() >= 14) {
            // Drops the ten-character prefix; e.g. Test_area_1234 yields 1234.
            String cityCode = code.substring(10);
            LocationHelper.setCityCode(cityCode);
            RedeemManager.useTestArea(cityCode);
        } else {
            if (wrapper.delegate != null) {
                wrapper.delegate.onSuccess(code);
            }
            if (ZeusSDK.getInstance().isNeedPackage()) {
                Toast.makeText(ZeusSDK.getInstance().getContext(), "兑换码使用成功，productId为" + code, Toast.LENGTH_LONG).show();
            }
            LogUtils.d(RedeemManager.TAG, "[use cd key success] productId=" + code);
        }
    }
}
