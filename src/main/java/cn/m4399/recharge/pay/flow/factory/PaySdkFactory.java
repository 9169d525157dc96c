/*
 * Maps pay type ids to the factories that build their PayFactory flows. createPayFlow looks up the
 * id and passes it on, so the flow's mId equals the key.
 */
package cn.m4399.recharge.pay.flow.factory;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import cn.m4399.recharge.control.payimpl.webpay.GlassWebPay;
import cn.m4399.recharge.control.payimpl.webpay.FtnnWebPay;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.channel.AlipayPayment;
import cn.m4399.recharge.channel.BankPayment;
import cn.m4399.recharge.channel.CardPayment;
import cn.m4399.recharge.channel.QqWalletPayment;
import cn.m4399.recharge.channel.WebPayment;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.pay.channel.sms.SmsPayImpl;

public class PaySdkFactory {
    private static SparseArray<PayFactory.PayFlowFactory> factories = new SparseArray<PayFactory.PayFlowFactory>();

    static {
        // Ids 72 to 75 and 222 share the card flow, and 79, 80 and PayCodes.lastCode share the SMS
        // flow. Each put makes its own factory instance, and a later put with the same key
        // replaces an earlier one.
        factories.put(39, new AlipayPayment.Factory());
        factories.put(54, new FtnnWebPay.FtnnPayFactory());
        factories.put(72, new CardPayment.Factory());
        factories.put(73, new CardPayment.Factory());
        factories.put(74, new CardPayment.Factory());
        factories.put(75, new CardPayment.Factory());
        factories.put(76, new QqWalletPayment.Factory());
        factories.put(77, new BankPayment.Factory());
        factories.put(79, new SmsPayImpl.Factory());
        factories.put(80, new SmsPayImpl.Factory());
        factories.put(PayCodes.lastCode, new SmsPayImpl.Factory());
        factories.put(222, new CardPayment.Factory());
        factories.put(710, new WebPayment.Factory());
        factories.put(126, new GlassWebPay.GlassPayFactory());
    }

    public static PayFactory createPayFlow(FragmentActivity activity, int pid) {
        // The id must be registered: for an unknown id get returns null, and the create call
        // throws NullPointerException.
        // The primary SMS id is set by the config after this table was built.
        return factories.get(pid, pid == PayCodes.lastCode ? new SmsPayImpl.Factory() : null).create(activity, pid);
    }
}
