package cn.m4399.recharge.channel;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.order.BankOrder;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.channel.base.PayFactory;
import cn.m4399.recharge.thirdparty.http.RequestParams;

/**
 * Web channel that also sends the chosen bank with the order.
 */
public class BankPayment extends WebPayment {
    private String payBank;

    BankPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
    }

    @Override
    protected RequestParams buildParams(String online) {
        RequestParams params = super.buildParams(online);
        // payBank is null until setOrder has run.
        params.put("pay_bank", payBank);
        return params;
    }

    @Override
    protected void setOrder(Order2 order) {
        super.setOrder(order);
        // Throws ClassCastException if the order is not a BankOrder.
        payBank = ((BankOrder)order).getPayBank();
    }

    public static class Factory implements PayFactory.Factory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new BankPayment(activity, payment);
        }
    }
}
