/*
 * Base for web payment flows. startPay runs PayFactory's checks and then prepareOrder; createOrder
 * posts the order request, and OrderRequestCallback opens the pay page in an FtnnPayWebDialog
 * wired to payListener. Dialog events go to WebPayDialogCallback, which either sends a signed
 * offline notify or fetches a status url. The replies return through handleOrderResponse,
 * handleQueryResult or onRequestFailed, which report the PayResult. payOrderId, set by the order
 * callback, is read by every later result.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.strategy.sign.SignUtils;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.notify.UrlNotifyRequest;
import cn.m4399.recharge.pay.rule.validator.AmountRangeValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public abstract class WebPayBase extends PayFactory {
    // Payment's status
    PayStatusListener payListener = new WebPayDialogCallback(this);

    public WebPayBase(FragmentActivity activity, int payId) {
        super(activity, payId);
        payChannel = new AmountRangeValidator();
    }

    /**
     * Reports the order with a signed parameter to the server's notify url.
     */
    final void notifyOffline(String para) {
        Logger.debugObject("WebPayImpl, onConsoleCaptureAcDisplayUrl: " + para);

        // The sign is nativeEncode of payOrderId, "|" and the current order's uid, URL-encoded so
        // it fits as a query value; payOrderId must already be set. para is only logged.
        String url = "http://m.pay.example/pay/sdk_pay_notify.php?ac=offcall&sign="
                + urlEncode(SignUtils.nativeEncode(new String[]{payOrderId, "|", Order2.getOrder().getUid()}));
        new AsyncHttpClient().get(url, new OfflineNotifyCallback(this));
    }

    /**
     * Call the url to query the order's status online.
     */
    final void fetchOnlineUrl(String para) {
        Logger.debugObject("WebPayImpl, onOnlineCaptureAcDisplayUrl: " + para);

        // para is itself the url requested; OnlineCaptureCallback keeps it for handleQueryResult.
        new AsyncHttpClient().get(para, new OnlineCaptureCallback(this, para));
    }

    private String urlEncode(String url) {
        String value = url;
        try {
            // Java guarantees UTF-8 support, so the catch should not run; if it did, the unencoded
            // string would be returned.
            value = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.fatal(e.getMessage());
        }
        return value;
    }

    final void handleOrderResponse(JSONObject result) {
        // Mapping: null gives 7001; a missing or non-"success" stat gives 5004; a missing sign or
        // a sign not splitting into three fields gives 5005.
        int statusCode = 0;
        if (result == null)
            statusCode = 7001;
        else if (result.isNull("stat") || !"success".equals(result.optString("stat")))
            statusCode = 5004;
        else if (!result.isNull("sign")) {
            String sign = SignUtils.nativeDecode(result.optString("sign"));
            // split takes a regex, so the bar is escaped. "a|b|1" gives three fields and 5003;
            // trailing empty fields are dropped, so "a|b|" gives two fields and 5005.
            String[] args = sign.split("\\|");
            if (args.length != 3)
                statusCode = 5005;
            else {
                Logger.debugObject("WebPayImpl: " + Arrays.toString(args));
                // The third field of the decoded sign decides between 5003 and 5004.
                statusCode = "1".equals(args[2]) ? 5003 : 5004;
            }
        } else
            statusCode = 5005;

        PayResult ret = new PayResult(mId, statusCode, getResultText(statusCode), payOrderId, null);
        // 5003 always uses false, true; other codes use true, false only for ids in
        // extendedGroupCodeSet other than 222.
        if (statusCode == 5003)
            handleResult(ret, false, true);
        else if (PayCodes.extendedGroupCodeSet.contains(mId) && mId != 222)
            handleResult(ret, true, false);
        else
            handleResult(ret, false, true);
    }

    /**
     * Invoked when http request of querying order failed.
     */
    final void onRequestFailed() {
        // Reports 3003 with its standard message, whichever request failed.
        onPayResult(new PayResult(mId, 3003, PayResult.messageOf(3003), payOrderId, null));
    }

    @Override
    protected void createOrder() {
        RequestParams rp = createRequestParams(String.valueOf(mId));
        PayRequestController<String> task = new PayRequestController<String>(activity,
                new UrlNotifyRequest(rp), new OrderRequestCallback(this));
        task.startPay(ResourceHelper.getString("m4399_rec_on_processing"));
    }

    protected void showPayDialog(int pid, String url) {
        // The first argument is whether pid is in extendedGroupCodeSet; FtnnWebPay overrides this
        // to always pass false.
        FtnnPayWebDialog dialog = FtnnPayWebDialog.newInstance(PayCodes.extendedGroupCodeSet.contains(pid), url);
        dialog.setResultListener(payListener);
        dialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    public boolean startPay(Order2 order, PayCallback callback) {
        // prepareOrder runs only when PayFactory.startPay returns false; the method itself always
        // returns true.
        if (!super.startPay(order, callback))
            prepareOrder(order);

        return true;
    }

    /**
     * Handles the response of querying the given url.
     */
    protected abstract void handleQueryResult(String url, JSONObject result);
}
