package com.zeus.pay.order.redeem;

import android.widget.Toast;

import com.zeus.core.ZeusSDK;

/**
 * 调试码 open_all：提示全部开关已打开
 */
final class OpenAllTask implements Runnable {

    @Override
    public void run() {
        Toast.makeText(ZeusSDK.getInstance().getContext(), "已打开全部功能开关", Toast.LENGTH_LONG).show();
    }
}
