/*
 * Pays by sending a text message and tracks the send through a broadcast receiver, a polling
 * handler and a one-shot timer. onOrderCreated registers the receiver, shows a progress dialog,
 * starts polling and sends the message, and then the receiver's result or the poll timeout calls
 * finishSend. finishSend removes the receiver, the dialog and the polling, then either schedules
 * the post-send step for code 4 or reports a failed PayResult. The handler is bound to the thread
 * that constructs this object, so that thread must have a Looper.
 */
package cn.m4399.recharge.pay.channel.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.pay.flow.base.PayProcessor;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 通道：短信
 */
public class SmsPayImpl extends PayProcessor {
    /**
     * Counts polling checks, which SmsHandlerCallback compares against 10.
     */
    int retryCount = 0;
    // 短信发送完成标记
    boolean sendFinished = false;
    // 短信发出后执行的定时器任务
    private TimerTask timeoutTask = new SmsTimeoutTask(this);
    // 发送短信结果回调处理器
    Handler mHandler = new Handler(new SmsHandlerCallback(this));
    // 短信发出后执行后续任务的定时器
    private Timer timer;
    // 发送短信广播接收器
    private BroadcastReceiver sentReceiver;
    // 发送短信意图
    private PendingIntent sentIntent;
    ProgressDialog mDialog;

    SmsPayImpl(FragmentActivity act, int payType) {
        super(act, payType);
    }


    /**
     * 结束短信发送流程
     *
     * @param resultCode 操作结果
     */
    final void finishSend(int resultCode) {
        unregisterSentReceiver();
        mDialog.dismiss();
        mHandler.removeMessages(3);
        // Result codes used in this flow: 4 means the send succeeded, 5 means the poll timed out,
        // 6 means sending threw, and any other code is the system's own result code passed on.
        if (resultCode == 4) {
            // 短信已发出，稍后进入后续处理
            scheduleTimeout();
        } else {
            // Code 5 gets the timeout text, and every other failure code gets the generic
            // send-error text.
            String errorStr = (resultCode == 5) ? ResourceHelper
                    .getString("m4399_rec_result_send_sms_timeout") : ResourceHelper
                    .getString("m4399_rec_sms_send_error");
            // 提示发送短信错误
            onPayResult(new PayResult(mId, resultCode, errorStr,
                    payOrderId, null));
        }
    }

    /**
     * 设置短信发出后定时器任务的执行时间
     */
    private void scheduleTimeout() {
        // The timeout task runs 100 ms later on the timer thread and posts message 2.
        // The timer is made here and cancelled once the task has run, so its thread ends.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // timeoutTask is run directly inside a fresh task, so that one instance is never
                // itself scheduled on a Timer.
                timeoutTask.run();
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 注册广播接收器：用来接收短信发送完成事件
     */
    private void registerSentReceiver() {
        Intent sentIntent2 = new Intent("SENT_SMS_ACTION");
        // The PendingIntent carries the same action that the receiver filters on, which is how the
        // system's send result reaches SentResultReceiver.
        sentIntent = PendingIntent.getBroadcast(activity, 0,
                sentIntent2, 0);
        sentReceiver = new SentResultReceiver(this);
        IntentFilter sentFilter = new IntentFilter("SENT_SMS_ACTION");
        activity.registerReceiver(sentReceiver, sentFilter);
    }

    /**
     * 取消注册广播接收器：用来接收短信发送完成事件
     */
    private void unregisterSentReceiver() {
        // Unregistering is skipped only when no receiver was ever registered.
        if (sentReceiver != null) {
            activity.unregisterReceiver(sentReceiver);
        }
    }

    /**
     * 开始短信支付
     *
     * @param params 短信支付需要的参数
     */
    @Override
    protected void onOrderCreated(JSONObject params) {
        registerSentReceiver();
        SmsManager smsManager = SmsManager.getDefault();
        mDialog = ProgressDialog.showProgress(activity,
                ResourceHelper.getString("m4399_rec_on_recharging"));
        try {
            // Polling starts before sending, so a send that never reports back still ends through
            // the timeout.
            mHandler.sendEmptyMessageDelayed(3, 1000);
            smsManager.sendTextMessage(params.optString("phone_num"), null,
                    params.optString("order_msg"), sentIntent, null);
        } catch (Exception e) {
            // If sending throws, the flow ends at once with code 6 and the failure is logged.
            finishSend(6);
            Logger.fatal("SmsPayImpl",
                    "An error occured when send sms, maybe system intercept it: "
                            + e.getMessage());
        }
    }

    /**
     * 工厂：创建本渠道的支付处理器
     */
    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity act, int payType) {
            return new SmsPayImpl(act, payType);
        }
    }
}
