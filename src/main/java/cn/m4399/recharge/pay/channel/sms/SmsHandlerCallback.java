/*
 * Runs SmsPayImpl's send states on its handler. Message 1 ends the send with a result code,
 * message 2 closes the dialog and shows the post-send timer, and message 3 polls for a send
 * result.
 */
package cn.m4399.recharge.pay.channel.sms;

import android.os.Handler;
import android.os.Message;

/**
 * 处理器回调：管理短信发送的状态
 */
class SmsHandlerCallback implements Handler.Callback {
    final SmsPayImpl smsPay;

    SmsHandlerCallback(SmsPayImpl smsPay) {
        this.smsPay = smsPay;
    }

    /**
     * @see android.os.Handler.Callback#handleMessage(Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 发送返回的结果
                smsPay.finishSend(msg.arg1);
                break;
            case 2: // 短信已发出，进入后续处理
                if (smsPay.mDialog != null) {
                    smsPay.mDialog.dismiss();
                }
                smsPay.showSmsTimer();
                break;
            case 3:
                // 等待发送结果：每隔 1 秒检查一次，最多 10 次
                if (smsPay.retryCount < 10) {
                    if (!smsPay.sendFinished) {
                        smsPay.retryCount++;
                        smsPay.mHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                } else if (!smsPay.sendFinished) {
                    // Notify sms timeout
                    smsPay.sendFinished = true;
                    smsPay.finishSend(5);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
