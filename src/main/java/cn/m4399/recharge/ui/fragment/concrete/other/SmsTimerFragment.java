/*
 * Shows a countdown page after an SMS payment and polls the server for the order's outcome,
 * reporting at most one result to the pay listener. When the fragment first starts, a
 * CountDownTimer runs for the pay type's finish time with one-second ticks. Each tick sends a
 * query, takes 1000 ms off the remaining time and redraws the countdown text. Replies come back
 * through PayResultHandler: a paid reply reports success, a failed query reports failure only
 * after time has run out, and the timer's finish reports a timeout. setResultListener has to be
 * called before any of these can fire, because each one calls the listener directly.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.PayListener;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

import org.json.JSONObject;

public class SmsTimerFragment extends BaseFragment {

    private long totalDuration;
    /**
     * Starts equal to totalDuration and drops by 1000 on each tick that finds it positive. Since
     * the total is a whole number of seconds, it lands exactly on 0 for a non-negative finish time
     * and stays there.
     */
    private long remainingTime;
    private String orderId;
    private PayTypeEntry payInfo;
    private PayListener mListener;
    private PayCountdownTimer countdownTimer;
    /**
     * Set once a result has been reported; all three reporting paths check it first, so the
     * listener hears at most one result.
     */
    private boolean resultSent;
    /**
     * Page id from getPageId; it is used to look up the pay type and is put on every PayResult.
     */
    private int mId;

    private class PayCountdownTimer extends CountDownTimer {

        public PayCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips the timeout report if a success or a late failure has already gone out.
            if (!resultSent) {
                resultSent = true;
                // 超时，通知结果
                PayResult result = new PayResult(mId,
                        9002,
                        getResultMessage(9002),
                        orderId, payInfo.payType.unknownErr);
                mListener.onPayResult(result);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once remainingTime reaches 0, later ticks neither query nor redraw. On the tick that
            // drops it from 1000 to 0, that tick's own query is already out, so a failed reply to
            // it reports 7003 right away.
            if (remainingTime > 0) {
                inquirePayResult();
                // 倒计时更新
                remainingTime -= 1000;
                updateCountdownText();
            }
        }
    }

    /**
     * Called by PayResultHandler for any failed or empty reply. It reports status 7003 only when
     * the countdown is at 0 or below and nothing has been sent yet; otherwise the failure is
     * ignored and polling goes on.
     */
    final void reportFailure() {
        if (0 >= remainingTime && !resultSent) {
            final int status = 7003;
            final PayResult result = new PayResult(mId, status, getResultMessage(status), orderId,
                    payInfo.payType.unknownErr);
            mListener.onPayResult(result);

            resultSent = true;
        }
    }

    /**
     * Sends one GET for this order on each call, building a new client every time and handing the
     * reply to a new PayResultHandler.
     */
    private void inquirePayResult() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = "https://m.recharge.example/pay/sdk_pay_notify.php?ac=display&porder=" + orderId;
        Logger.debug("inquiryPayResult, url: " + url);
        httpClient.get(url, new PayResultHandler(this));
    }

    /**
     * 更新倒计时剩余时间
     */
    private void updateCountdownText() {
        TextView tvTimer = (TextView) findViewById(ResourceHelper.getId("left_time_text"));
        // Does nothing if the timer view is not found.
        if (null != tvTimer) {
            if (hasCountdown()) {
                tvTimer.setVisibility(View.VISIBLE);
                // Shown in whole seconds, so 59000 ms displays "59", placed into the timer format
                // string with a foreground color span.
                String time = String.valueOf(remainingTime / 1000);
                CharacterStyle[] styles = {new ForegroundColorSpan(0xFFFF7F17)};
                tvTimer.setText(StringUtils2.formatWithSpans(time, ResourceHelper.getString("m4399_rec_duanxin_timer"), styles));
            }
        }
    }

    /**
     * True only for durations above 1 ms; with a finish time of 0 the timer text is never made
     * visible or updated.
     */
    private boolean hasCountdown() {
        return totalDuration > 1;
    }

    /**
     * 更新页面标题
     */
    private void updateTitle() {
        TextView tvTitle = (TextView) findViewById(ResourceHelper.getId("sdk_title"));
        if (null != tvTitle) {
            tvTitle.setText(payInfo.payType.title);
        }
    }

    /**
     * Treats the order as paid only when upstat is 1, order_stat is "1" and stat is "success".
     * Missing keys read as 0 or "", so such replies are ignored and polling continues. On a paid
     * reply the timer is cancelled, which stops further queries and the timeout report, and status
     * 9000 is reported if nothing has gone out yet.
     */
    final void handleInquiryResponse(JSONObject response) {
        final int upstat = response.optInt("upstat");
        final String orderState = response.optString("order_stat");
        final String stat = response.optString("stat");
        // '1' means paid
        if (upstat == 1 && orderState.equals("1") && stat.equals("success")) {
            // 停止超时倒计时
            countdownTimer.cancel();
            // 如果没发通知，则通知订单全部完成，如果发过通知，则不再通知
            if (!resultSent) {
                // Unlike the failure paths, success passes null instead of the pay type's
                // unknownErr value.
                PayResult result = new PayResult(mId, 9000,
                        getResultMessage(9000), orderId, null);
                mListener.onPayResult(result);
                resultSent = true;
            }
        }
    }

    @Override
    protected void loadPayData() {
        mId = getPageId();
        payInfo = ChannelRegistry.getPayType(mId);
        orderId = getArguments().getString("porder");

        // 毫秒
        totalDuration = payInfo.payType.finishTime * 1000;
        // The countdown starts full: a finish time of 30 gives 30000 ms for both the total and the
        // remaining time.
        remainingTime = totalDuration;
    }

    /**
     * Only the title is filled in here; the countdown text first appears on the first tick.
     */
    protected void initViews() {
        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is assigned before initViews runs, so the title can be looked up in this
        // layout.
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_duanxin_timer"),
                container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开始倒计时, once: a restart keeps the countdown already running
        if (null == countdownTimer) {
            // Ticks every 1000 ms, matching the 1000 taken off remainingTime on each tick.
            countdownTimer = new PayCountdownTimer(totalDuration, 1000);
            countdownTimer.start();
        }
    }

    /**
     * Must be set before the first report, which can come from a tick's reply or from the timer's
     * finish.
     */
    public void setResultListener(PayListener listener) {
        this.mListener = listener;
    }

}
