/*
 * Runs the pay flow for one pay type id. startPay stores the order and the fragment callback and
 * checks the channel; prepareOrder then goes straight to createOrder or first sends a signed
 * pre-pay request. Result, inquiry and SMS timer pages are shown by handing fragments to the
 * stored PayCallback, and their listeners call back into handleResult. startPay must run first,
 * since order and resultListener are set only there or in showErrorPage.
 */
package cn.m4399.recharge.pay.flow.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSdk;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.core.SingleMarkRequest;
import cn.m4399.recharge.core.order.OrderManager;
import cn.m4399.recharge.model.Money;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.flow.factory.PayRequestBuilder;
import cn.m4399.recharge.core.inquiry.OrderInquiryDispatcher;
import cn.m4399.recharge.pay.rule.validator.OrderValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.ui.fragment.concrete.other.InquiryFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.SmsTimerFragment;
import cn.m4399.recharge.ui.widget.FtnnInstructDialog;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * Base of the pay flow of one pay type.
 */
public abstract class PayFactory {
    protected FragmentActivity activity;
    /**
     * Pay type id: looks up payConfig, keys the fragments shown and goes into the saved and
     * reported orders.
     */
    public int mId;
    protected PayTypeEntry payConfig;
    // Order id returned by the server.
    public String payOrderId;

    /**
     * Set by startPay and read when building requests, saving and reporting, so startPay must come
     * first.
     */
    protected Order2 order;
    protected OrderValidator payChannel;

    // Callback for showing fragment.
    private PayCallback resultListener;

    public interface PayFlowFactory {
        PayFactory create(FragmentActivity activity, int pid);
    }

    public PayFactory(FragmentActivity activity, int type) {
        this.activity = activity;
        this.mId = type;
        payConfig = ChannelRegistry.getPayType(mId);
    }

    private void showResultPage(PayResult r) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pay_result", r);

        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);

        resultListener.onPayResultShown(fragment, mId);
    }

    /**
     * Runs on every result, so the preferences flag is re-enabled before any page shows; code 6001
     * closes the activity instead of showing a result page.
     */
    private void endPaying(PayResult r) {
        PayPreferences.setEnabled(true);
        recordResult(r);

        if (r.getCode() == 6001)
            activity.finish();
        else
            showResultPage(r);
    }

    private void recordResult(PayResult r) {
        // Only successful results update the stored last pay type and the pay count.
        if (!r.success()) {
            return;
        }

        PayPreferences.setType(r.getId());
        PayPreferences.incrementTimes();
    }

    protected RequestParams createRequestParams(String channel) {
        return PayRequestBuilder.buildParams(channel, order);
    }

    protected void showInstructDialog(String desc) {
        String title = String.format(ResourceHelper.getString("m4399_rec_mt_title"),
                ResourceHelper.getString("m4399_rec_mt_channel"));
        FtnnInstructDialog dialog = new FtnnInstructDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(desc);
        dialog.show();
    }

    public void showOrderError(String msg) {
        String string = ResourceHelper.getString("m4399_rec_result_order_error");
        if (!StringUtils2.isEmpty(msg)) {
            // The server message is added in full-width parentheses, e.g. "timeout" gives the base
            // text followed by （timeout）.
            string += ("（" + String.format("%1$s", msg) + "）");
        }
        ToastHelper.show(activity, string, 2000);
    }

    public void saveOrder() {
        // Reads payOrderId, so OrderCallback sets it before calling this.
        Order historyOrder = order.newHistoryOrder(String.valueOf(mId), payOrderId);
        OrderManager.getInstance().addOrder(historyOrder);
    }

    protected boolean isPayable() {
        // Delegates to the validator the subclass installed; PayProcessor overrides this to return
        // true.
        return payChannel.validate(activity, order, mId);
    }

    public final int getMaxAmount() {
        boolean supportExcess = RechargeSettings.getSettings().isSupportExcess();
        // Reads the static Order2.getOrder(), not the order field set by startPay.
        int originAmount = Order2.getOrder().getMoneyAsInt();

        int realMax = new Money(payConfig.payType.allowMoney).getMax();
        // With excess allowed, a range gives its maximum and a list gives findNext of the order
        // amount. Otherwise the limit is the order amount if it is listed, else -1, e.g. 30 not in
        // the list gives -1.
        if (supportExcess) {
            realMax = (new Money(payConfig.payType.allowMoney)).isRange() ? realMax : new Money(
                    payConfig.payType.allowMoney).findNext(originAmount);
        } else {
            realMax = new Money(payConfig.payType.allowMoney).contains(originAmount) ? originAmount : -1;
        }
        return realMax;
    }

    public final int getMinAmount() {
        boolean supportExcess = RechargeSettings.getSettings().isSupportExcess();
        int originAmount = Order2.getOrder().getMoneyAsInt();

        int realMin = new Money(payConfig.payType.allowMoney).getMin();
        if (supportExcess) {
            // With excess allowed, a range gives the larger of its minimum and the order amount:
            // minimum 10 with order 30 gives 30, and minimum 50 gives 50. A list gives ceilingOf
            // the order amount.
            realMin = (new Money(payConfig.payType.allowMoney)).isRange() ? (realMin > originAmount ? realMin
                    : originAmount) : new Money(payConfig.payType.allowMoney).ceilingOf(originAmount);
        } else {
            // Without excess, min and max are both the order amount when it is listed, which fixes
            // the amount, or both are -1.
            realMin = new Money(payConfig.payType.allowMoney).contains(originAmount) ? originAmount : -1;
        }
        return realMin;
    }

    public void showInquiry() {
        Bundle bundle = new Bundle();
        // The inquiry page gets the server order id under "porder", and its result returns through
        // InquiryPayResultListener.
        bundle.putString("porder", payOrderId);

        InquiryFragment howPayResultFragment = new InquiryFragment();
        howPayResultFragment.setArguments(bundle);
        howPayResultFragment.setListener(new InquiryPayResultListener(this));

        resultListener.onFragmentShown(howPayResultFragment, mId);
    }

    protected void setOrder(Order2 o) {
        order = o.clone();
    }

    public void showSmsTimer() {
        Bundle bundle = new Bundle();
        // Same "porder" key; the result goes through SmsPayResultListener to handleResult.
        bundle.putString("porder", payOrderId);

        SmsTimerFragment smsTimerFragment = new SmsTimerFragment();
        smsTimerFragment.setArguments(bundle);
        smsTimerFragment.setResultListener(new SmsPayResultListener(this));
        resultListener.onFragmentShown(smsTimerFragment, mId);
    }

    public void removeOrder() {
        OrderManager.getInstance().remove(payOrderId);
    }

    public String getResultText(int code) {
        return PayResult.messageOf(code);
    }

    void showErrorPage(String msg, PayCallback callback) {
        PayResult result = new PayResult(68,
                5007, msg, null, null);
        // Replaces the stored callback so the page is shown through the given one, here a
        // FragmentCallback forwarding to the activity.
        this.resultListener = callback;
        showResultPage(result);
    }

    /**
     * Ends the flow and reports to the SDK callback like handleResult, but keeps the result's own
     * message and queues nothing.
     */
    public void onPayResult(PayResult r) {
        endPaying(r);

        boolean success = r.success();
        RechargeOrder rOrder = order.createRechargeOrder(mId, payOrderId);
        RechargeSdk.getCallback().onRechargeFinished(success, r.getCode(), r.getMsg(), rOrder);
    }

    /**
     * Keeps the order and callback, then shows the instruction or checks
     * whether the channel can pay. Returns false when the order should be
     * posted next.
     */
    public boolean startPay(Order2 order, PayCallback callback) {
        setOrder(order);
        resultListener = callback;

        boolean disabled;
        // A suspended pay config shows its instruction dialog and returns true, which stops here.
        // Otherwise it returns the negation of isPayable, so false means post the order.
        if (payConfig.isSuspended()) {
            showInstructDialog(payConfig.payType.shutdown);
            disabled = true;
        } else {
            disabled = !isPayable();
        }
        return disabled;
    }

    protected void prepareOrder(Order2 order) {
        String extra = order.getExtra();
        // Without extra data no pre-pay request is needed, so the order is created at once.
        if (TextUtils.isEmpty(extra)) {
            createOrder();
            return;
        }

        String time = String.valueOf(System.currentTimeMillis());
        String sign = StringUtils2.sign(order.getMark(), extra, time,
                RechargeSettings.getSettings().getGameKey());

        RequestParams p = new RequestParams();
        p.add("mark", order.getMark());
        p.add("extra", extra);
        p.add("time", time);
        p.add("gamekey", RechargeSettings.getSettings().getGameKey());
        p.add("sign", sign);
        // OrderPrepareCallback calls createOrder only when this request succeeds.
        new SingleMarkRequest(p, new OrderPrepareCallback(this)).start();
    }

    public void handleResult(PayResult result, boolean suspect, boolean sms) {
        boolean success = result.success();
        // A successful result always shows the text for 5003, whatever message it carried.
        if (success)
            result.setMsg(getResultText(5003));

        // The flow is ended and the page shown first, then the SDK callback gets the outcome, then
        // the history order is queued.
        endPaying(result);

        RechargeOrder rOrder = order.createRechargeOrder(mId, payOrderId);
        Order historyOrder = order.createHistoryOrder(mId, payOrderId);

        RechargeSdk.getCallback().onRechargeFinished(success, result.getCode(), result.getMsg(), rOrder);

        if (suspect) {
            OrderInquiryDispatcher.enqueueInquiry(historyOrder);
        }

        if (sms) {
            int code = result.getCode();
            boolean paid = code == 5003 || code == 9000;
            // State 1 marks a paid order (5003 or 9000) and 2 any other, before it is queued for
            // notify.
            historyOrder.setState(paid ? 1 : 2);
            OrderInquiryDispatcher.enqueueNotify(historyOrder);
        }

        onPayFinished();
    }

    // Hook called after a result is handled.
    private void onPayFinished() {
    }

    /**
     * Create order, if need pre-pay some request.
     */
    protected abstract void createOrder();
}
