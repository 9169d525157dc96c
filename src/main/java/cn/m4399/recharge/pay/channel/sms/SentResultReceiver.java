/*
 * Receives the broadcast that the SMS send PendingIntent fires, marks the send as finished and
 * posts message 1 with the result code to SmsPayImpl's handler.
 */
package cn.m4399.recharge.pay.channel.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器：接收短信发送成功、失败广播
 */
class SentResultReceiver extends BroadcastReceiver {
    final SmsPayImpl smsPay;

    SentResultReceiver(SmsPayImpl smsPay) {
        this.smsPay = smsPay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 发送成功时以 4 通知处理器，否则传递系统返回的结果码
        int result = getResultCode() != Activity.RESULT_OK ? getResultCode() : 4;
        smsPay.sendFinished = true;
        smsPay.mHandler.obtainMessage(1, result, 0).sendToTarget();
    }
}
