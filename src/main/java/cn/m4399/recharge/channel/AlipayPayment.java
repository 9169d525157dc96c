/*
 * Pays through the Alipay SDK. createOrder posts the order request, and OrderRequestCallback
 * stores the returned order id and calls launchPay. launchPay signs the parameters and runs
 * PayTask on a worker thread. The raw result string comes back as message 1 on mHandler, where
 * ResultMessageCallback turns it into a PayResult through parseResult. The private constructor
 * installs an AmountRangeValidator, and instances come from the nested Factory.
 */
package cn.m4399.recharge.channel;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.notify.RawNotifyRequest;
import cn.m4399.recharge.pay.rule.validator.AmountRangeValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AlipayPayment extends PayFactory {
    /**
     * Maps status codes to resource string keys. parseResult uses it only when the result carries
     * no memo text, and a code not listed falls back to the generic failed-payment key.
     */
    private static SparseArray<String> RESULT_MESSAGES = new SparseArray<>();
    private Handler mHandler;

    static {
        RESULT_MESSAGES.put(9000, "m4399_rec_result_success");
        RESULT_MESSAGES.put(8000, "m4399_rec_result_inquriying_result");
        RESULT_MESSAGES.put(4000, "m4399_rec_result_system_abnormal");
        RESULT_MESSAGES.put(4001, "m4399_rec_result_error_data");
        RESULT_MESSAGES.put(6001, "m4399_rec_result_user_canclled");
    }

    final PayResult parseResult(String rawResult) {
        // Reads the status between the resultStatus braces, with 7020 passed to toInt as the
        // fallback. For example, resultStatus={6001};memo={} yields 6001 with an empty memo, so
        // the message comes from the map entry for 6001.
        int resultStatus = StringUtils2.toInt(StringUtils2.substringBetween(rawResult, "resultStatus=\\{", "\\}"), 7020);
        String result = StringUtils2.substringBetween(rawResult, "\\};memo=\\{", "\\}");
        if (StringUtils2.isEmpty(result)) {
            result = ResourceHelper.getString(RESULT_MESSAGES.get(resultStatus, "m4399_rec_result_failed_pay_online"));
        }
        return new PayResult(mId, resultStatus, result, payOrderId, null);
    }

    final void launchPay(JSONObject result) {
        String payInfo = buildPayParams(result);
        // PayRunnable reports back only through mHandler, so the result is handled on the thread
        // whose looper mHandler was created with, not on this worker.
        new Thread(new PayRunnable(payInfo)).start();
    }

    private class PayRunnable implements Runnable {
        private String orderInfo;

        PayRunnable(String payInfo) {
            this.orderInfo = payInfo;
        }

        @Override
        public void run() {
            PayTask alipayTask = new PayTask(activity);
            String result = alipayTask.pay(orderInfo, true);
            Message msg = mHandler.obtainMessage(1);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    private String buildPayParams(JSONObject result) {
        String params = result.optString("params");
        String order = result.optString("sign");
        try {
            // The sign is URL-encoded before it is quoted into the string. For example, params a=1
            // and sign x+y give a=1&sign="x%2By"&sign_type="RSA".
            String sign = URLEncoder.encode(order, "utf-8");
            return params + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params + "&sign=\"" + order + "\"&sign_type=\"RSA\"";
    }

    @Override
    protected RequestParams createRequestParams(String bank) {
        RequestParams params = super.createRequestParams(bank);
        params.put("body", RechargeSettings.getSettings().getGameName());
        return params;
    }

    @Override
    protected void createOrder() {
        // The channel id doubles as the bank argument, and the createRequestParams override above
        // adds the game name as body.
        RequestParams params = createRequestParams(String.valueOf(mId));
        String loadingMarker = ResourceHelper.getString("m4399_rec_on_processing");
        new PayRequestController<JSONObject>(activity, new RawNotifyRequest(params), new OrderRequestCallback(this)).
                startPay(loadingMarker);
    }

    @Override
    public boolean startPay(Order2 order, PayCallback callback) {
        // Prepares the order only when the base startPay returns false, and reports the flow as
        // started either way.
        if (!super.startPay(order, callback)) {
            prepareOrder(order);
        }
        return true;
    }

    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new AlipayPayment(activity, payment);
        }
    }

    private AlipayPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
        mHandler = new Handler(new ResultMessageCallback(this));
        payChannel = new AmountRangeValidator();
    }
}
