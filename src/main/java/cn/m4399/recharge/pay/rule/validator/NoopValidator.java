/*
 * Accepts every order without checking anything.
 */
package cn.m4399.recharge.pay.rule.validator;

import android.content.Context;

import cn.m4399.recharge.model.order.Order2;

/**
 * 校验器：不做任何校验，始终通过
 */
public class NoopValidator implements OrderValidator {
    @Override
    public boolean validate(Context context, Order2 order, int payType) {
        return true;
    }
}
