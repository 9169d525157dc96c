/*
 * Handles prepaid-card payments over the web flow. setOrder copies the card number and password
 * from a CardOrder, isPayable checks them against per-channel lengths, and createRequestParams
 * sends them as kastr and kapwd. After the web query, handleQueryResult maps the server reply and
 * URL to a result code. onPayResult then attaches a tips string for codes 9001 and 7001 before
 * passing the result on. The constructor installs a NoopValidator as payChannel.
 */
package cn.m4399.recharge.channel;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.control.payimpl.webpay.WebPayBase;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.pay.rule.validator.NoopValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.ui.widget.ToastHelper;

import org.json.JSONObject;

public class CardPayment extends WebPayBase {
    //{渠道id, 卡号长度, 密码长度}
    private static final int[][] SERIAL_RULES = new int[][]{
            {72, 16, 16},
            {73, 17, 18},
            {74, 15, 19},
            {75, 19, 18},
            {222, 16, 16},
    };


    private String serial;
    private String password;

    @Override
    protected RequestParams createRequestParams(String online) {
        RequestParams params = super.createRequestParams(online);
        params.put("kastr", serial);
        params.put("kapwd", password);
        return params;
    }

    /**
     * 对卡的密码或者序列号进行安全检查
     */
    @Override
    protected boolean isPayable() {
        super.isPayable();
        if (StringUtils2.isEmpty(serial) || StringUtils2.isEmpty(password)) {
            ToastHelper.show(activity, ResourceHelper.getString("m4399_rec_empty_serial_passwd"), 2000);
            return false;
        }

        // A matching row is checked serial first, so a card wrong in both lengths gets only the
        // serial message. Both messages are formatted with the payment type description and both
        // expected lengths.
        for (int[] RULE : SERIAL_RULES) {
            if (RULE[0] == mId) {
                int correctSerialLength = RULE[1];
                int correctPasswordLength = RULE[2];
                if (correctSerialLength != serial.length()) {
                    String message = String.format(ResourceHelper.getString("m4399_rec_error_serial"),
                            payConfig.payType.desc,
                            correctSerialLength,
                            correctPasswordLength);
                    ToastHelper.show(activity, message, 2000);
                    return false;
                }

                if (correctPasswordLength != password.length()) {
                    String message = String.format(ResourceHelper.getString("m4399_rec_error_psword"),
                            payConfig.payType.desc,
                            correctSerialLength,
                            correctPasswordLength);
                    ToastHelper.show(activity, message, 2000);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void setOrder(Order2 order) {
        super.setOrder(order);
        CardOrder cardOrder = (CardOrder) order;
        serial = cardOrder.getCardNo();
        password = cardOrder.getCardPwd();
    }

    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new CardPayment(activity, payment);
        }
    }

    private CardPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
        payChannel = new NoopValidator();
    }

    @Override
    protected void handleQueryResult(String url, JSONObject result) {
        int code = 0;
        //有错误标志，有错误信息
        String message = "";
        // isErr is true whenever the return URL carries a msg= parameter, and it overrides a
        // success reply from the server.
        boolean isErr = StringUtils2.contains(url, "msg=");
        // Cases in order: no reply gives 3002; success stat with order_stat 1 and no error gives
        // 9000; an error URL containing card-99 gives 9001; any other error URL gives 7001 with
        // the server msg or the default text. A reply that is neither success nor error keeps code
        // 0 with an empty message.
        if (result == null) {
            code = 3002;
        } else if (result.optString("stat").equals("success") &&
                result.optString("order_stat").equals("1") &&
                !isErr) {
            //支付成功
            message = getResultText(9000);
            code = 9000;
        } else if (isErr && StringUtils2.contains(url, "card-99")) {
            //错误
            message = getResultText(9001);
            code = 9001;
        } else if (isErr) {
            if (result.has("msg") && !result.isNull("msg")) {
                message = result.optString("msg");
            } else {
                message = getResultText(7001);
            }
            code = 7001;
        }

        PayResult info = new PayResult(mId, code, message, payOrderId, null);
        // Only 9000, or 7001 on channel 222, take the handleResult(info, false, true) path. Codes
        // 0, 3002, 9001 and any other 7001 take (true, false).
        if (code == 9000) {
            handleResult(info, false, true);
        } else if (code == 7001 && mId == 222) {
            //该渠道的错误按成功处理
            handleResult(info, false, true);
        } else {
            handleResult(info, true, false);
        }
    }

    @Override
    public void onPayResult(PayResult info) {
        //状态提示
        if (info.getCode() == 9001) {
            info.setWarmTips(ResourceHelper.getString("m4399_rec_card_delay_tips"));
        }
        else if (info.getCode() == 7001) {
            info.setWarmTips(ResourceHelper.getString("m4399_rec_card_error_tips"));
        }
        super.onPayResult(info);
    }
}
