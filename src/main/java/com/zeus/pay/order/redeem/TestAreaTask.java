package com.zeus.pay.order.redeem;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;

/**
 * 调试码 Test_area_XXXX：提示已切换的测试城市代码
 */
final class TestAreaTask implements Runnable {
    final String cityCode;

    TestAreaTask(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public void run() {
        Toast.makeText(ZeusSDK.getInstance().getContext(), "测试区域已设置为" + cityCode, Toast.LENGTH_LONG).show();
    }
}
