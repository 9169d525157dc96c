package cn.m4399.recharge.pay.rule.validator;

import android.content.Context;

import cn.m4399.recharge.model.order.Order2;

/**
 * 订单校验器
 */
public interface OrderValidator {
    /**
     * @param payType 支付类型
     * @return 校验是否通过
     */
    boolean validate(Context context, Order2 order, int payType);
}
