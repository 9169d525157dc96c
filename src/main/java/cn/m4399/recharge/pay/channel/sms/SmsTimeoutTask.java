/*
 * Posts message 2 to SmsPayImpl's handler, which moves the flow on after a successful send.
 */
package cn.m4399.recharge.pay.channel.sms;

import java.util.TimerTask;

/**
 * 计时器任务：短信发出后，通知处理器进入后续处理
 */
class SmsTimeoutTask extends TimerTask {
    final SmsPayImpl smsPay;

    SmsTimeoutTask(SmsPayImpl smsPay) {
        this.smsPay = smsPay;
    }

    @Override
    public void run() {
        smsPay.mHandler.sendEmptyMessage(2);
    }
}
