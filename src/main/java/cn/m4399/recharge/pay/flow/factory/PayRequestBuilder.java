/*
 * Builds the parameters of the order-creation request from the order, the SDK settings and device
 * data. PayFactory.createRequestParams passes the pay type id as the payment type.
 */
package cn.m4399.recharge.pay.flow.factory;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * Post params builder.
 */
public class PayRequestBuilder {
    public static RequestParams buildParams(String paymentType, Order2 order) {
        RequestParams p = new RequestParams();
        p.put("pay_type", paymentType);
        p.put("game_union", RechargeSettings.getSettings().getGameUnion());
        p.put("game_name", RechargeSettings.getSettings().getGameName());
        p.put("pay_money", order.getMoney());
        p.put("mark", order.getMark());
        p.put("jelock", "1");
        // Strip spaces from the subject.
        p.put("subject", order.getSubject().replace(" ", "").replace(" ", ""));
        p.put("device", RechargeManager.getInstance().getDeviceInfo());
        String uid = order.getUid();
        // uid is sent only when it is non-empty.
        if (!StringUtils2.isEmpty(uid)) {
            p.put("uid", uid);
        }
        // The signature comes from the order and the same payment type that is sent as pay_type.
        p.put("sdk_sign", order.sign(paymentType));
        p.put("phone", RechargeManager.getDeviceId());
        return p;
    }
}
