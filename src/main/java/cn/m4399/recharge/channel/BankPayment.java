/*
 * Adds the selected bank code to the WebPayment order request: setOrder reads it from a
 * NetBankOrder, and createRequestParams sends it as pay_bank.
 */
package cn.m4399.recharge.channel;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.order.NetBankOrder;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.thirdparty.http.RequestParams;

public class BankPayment extends WebPayment {
    private String payBank;

    BankPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
    }

    @Override
    protected RequestParams createRequestParams(String online) {
        RequestParams params = super.createRequestParams(online);
        // payBank is assigned only in setOrder, so it stays null if parameters are built before an
        // order is set.
        params.put("pay_bank", payBank);
        return params;
    }

    @Override
    protected void setOrder(Order2 order) {
        super.setOrder(order);
        // Throws ClassCastException if the order is not a NetBankOrder.
        payBank = ((NetBankOrder)order).getBankCode();
    }

    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new BankPayment(activity, payment);
        }
    }
}
