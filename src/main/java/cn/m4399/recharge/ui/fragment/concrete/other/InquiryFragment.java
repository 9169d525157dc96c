/*
 * Shows a countdown while it polls the server for the payment state of one order, and reports the
 * outcome to a PayListener. loadPayData reads the channel, the order number and the countdown
 * length. onStart posts the poll runnable once, one second later. The package-visible methods
 * update the timer text, send inquiries, handle responses, report a timeout and offer an abandon
 * option for that runnable and the click and HTTP handlers. resultSent stops the timeout and
 * success paths from reporting a second time.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayIdentity;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.PayListener;
import cn.m4399.recharge.pay.rule.identity.IdentityOrderFactory;
import cn.m4399.recharge.thirdparty.http.RequestHandle;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

import org.json.JSONObject;

/**
 * A fragment represents the page shown after user has paid, which inquires
 * the payment result of the order from the server.
 */

public class InquiryFragment extends BaseFragment
{
    private PayTypeEntry channelInfo;
    private PayIdentity userInfo;
    private String orderNo;

    private boolean timerStarted;
    private int mId;
    private cn.m4399.recharge.thirdparty.http.AsyncHttpClient httpClient;
    /**
     * Dereferenced by every notify path, so setListener must be called before polling starts.
     */
    private PayListener mListener;

    private Runnable timerRunnable;

    private RequestHandle inquiryTask;
    /**
     * Starts at the channel's finishTime and is decremented once by each updateTimerText call.
     */
    long remainingSeconds;

    /**
     * Set by each reporting path; the timeout and success paths check it first so the listener
     * hears at most one of them.
     */
    boolean resultSent;

    public InquiryFragment()
    {
        this.httpClient = new cn.m4399.recharge.thirdparty.http.AsyncHttpClient();
        timerRunnable = new InquiryPollTask(this);
    }

    final void notifyAbandoned()
    {
        mListener.onPayResult(PayResult.CANCELED);
        resultSent = true;
    }

    final void notifyTimeout()
    {
        if (remainingSeconds <= 0 && !resultSent) {
            // Fires only when the countdown has reached zero or below; the result carries code
            // 7003 and the channel's unknownErr value.
            PayResult result = new PayResult(mId, 7003, getResultMessage(7003), orderNo, channelInfo.payType.unknownErr);
            mListener.onPayResult(result);
            resultSent = true;
        }
    }

    final void showAbandonButton()
    {
        TextView timerText = (TextView) findViewById(ResourceHelper.getId("m4399_id_inquiry_timer"));
        timerText.setText(ResourceHelper.getString("m4399_rec_on_inquiring_abandon"));
        timerText.setEnabled(true);
        timerText.setClickable(true);
        timerText.setOnClickListener(new InquiryActionClickListener(this));
    }

    final void updateTimerText()
    {
        ((TextView) findViewById(ResourceHelper.getId("m4399_id_inquiry_timer")))
                .setText(ResourceHelper.formatString("m4399_rec_on_inquiring_time_formatter", remainingSeconds));

        // The value is displayed before it is decremented; with finishTime 60, the first call
        // shows 60 and leaves 59.
        --remainingSeconds;
    }

    /**
     * Success needs upstat 1, order_stat "1" and stat "success"; a missing key gives 0 or ""
     * through optInt and optString, so the response counts as not yet updated and polling goes on.
     */
    final void handleInquiryResponse(JSONObject response)
    {
        // Firstly,
        // Whether order info in the server has been updated.
        if (response.optInt("upstat") == 1) {
            // Secondly,
            // Whether the transaction is succeed
            if (!response.optString("order_stat").equals("1") || !response.optString("stat").equals("success"))
                Logger.debugObject("Pay order not updated, continue inquiring");
            else {
                if (!resultSent) {
                    // Success is reported with code 9000 and no extra error value.
                    PayResult result = new PayResult(mId, 9000, getResultMessage(9000), orderNo, null);
                    mListener.onPayResult(result);
                    resultSent = true;
                }
            }
        }
    }

    final void queryOrderState()
    {
        // Cancels any request still in flight, so only one inquiry is outstanding at a time.
        if (inquiryTask != null)
            inquiryTask.cancel(true);

        String url = "https://m.pay.example/pay/sdk_pay_notify.php?ac=display&porder=" + orderNo;
        Logger.debugObject("inquiryOrderState, url: " + url);
        // The response is delivered through InquiryOrderStateHandler, which gets this fragment.
        inquiryTask = httpClient.get(url, new InquiryOrderStateHandler(this));
    }

    final void showAbandonDialog()
    {
        // Both button listeners get the dialog so they can close it.
        InquiryAlertDialog dialog = new InquiryAlertDialog(getActivity());
        dialog.setCancelListener(new InquiryConfirmClickListener(this, dialog));
        dialog.setContinueListener(new InquiryCancelClickListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void loadPayData()
    {
        mId = getPageId();
        channelInfo = ChannelRegistry.getPayType(mId);
        // The fragment must be created with a "porder" string argument.
        orderNo = getArguments().getString("porder");
        remainingSeconds = channelInfo.payType.finishTime;
        userInfo = IdentityOrderFactory.createIdentityInfo();
    }

    protected void initViews()
    {
        // Runs at view creation, so the starting value is shown and decremented once before the
        // poller begins.
        updateTimerText();
        ((TextView) findViewById(ResourceHelper.getId("m4399_id_inquiry_order"))).setText(ResourceHelper.formatString("m4399_rec_eorder_formatter", orderNo));
        ((TextView) findViewById(ResourceHelper.getId("m4399_id_inquiry_uid"))).setText(userInfo.getFormatted());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_inquiry"), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // onStart runs each time the fragment becomes visible; the flag keeps the poll runnable
        // from being posted more than once.
        if (!timerStarted) {
            findViewById(ResourceHelper.getId("m4399_id_inquiry_timer")).postDelayed(timerRunnable, 1000);
            timerStarted = true;
        }
    }

    public void setListener(PayListener listener)
    {
        this.mListener = listener;
    }

}
