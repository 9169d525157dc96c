/*
 * Base for pay types whose orders are all created through one server request. The channel check
 * always passes, through NoopValidator and the isPayable override, so startPay goes on to
 * prepareOrder unless an instruction dialog was shown. createOrder posts the type id as pay_type,
 * and OrderCallback feeds the reply to saveOrder and onOrderCreated.
 */
package cn.m4399.recharge.pay.flow.base;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.callback.PayCallback;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.notify.RawNotifyRequest;
import cn.m4399.recharge.pay.rule.validator.NoopValidator;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.json.JSONObject;

/**
 * Third party pay flow base class.
 */

public abstract class PayProcessor extends PayFactory {
    public PayProcessor(FragmentActivity activity, int mId) {
        super(activity, mId);
        payChannel = new NoopValidator();
    }

    @Override
    public boolean startPay(Order2 order, PayCallback callback) {
        boolean canPay = super.startPay(order, callback);
        // The base returns true when it showed the instruction dialog or the channel can't pay, so
        // only false leads to preparing the order. This override always returns true.
        if (!canPay) {
            prepareOrder(order);
        }
        return true;
    }

    /**
     * All orders are requested through the same API, the pay type is told
     * apart by the type id.
     */
    @Override
    protected void createOrder() {
        RequestParams params = createRequestParams(String.valueOf(mId));
        PayRequestController c = new PayRequestController(activity,
                new RawNotifyRequest(params), new OrderCallback(this));
        c.startPay(ResourceHelper.getString("m4399_rec_on_processing"));
    }

    @Override
    protected boolean isPayable() {
        return true;
    }

    protected abstract void onOrderCreated(JSONObject extra);
}
