/*
 * Builds the player identity shown during payment from two fixed resource names and the user id of
 * the current order.
 */
package cn.m4399.recharge.pay.rule.identity;

import cn.m4399.recharge.model.PayIdentity;
import cn.m4399.recharge.model.order.Order2;

/**
 * 工厂：玩家身份
 */
public class IdentityOrderFactory {

    public static PayIdentity createIdentityInfo() {
        return new PayIdentity("m4399_rec_identity", "m4399_rec_identity_console",
                Order2.getOrder().getUid());
    }
}
