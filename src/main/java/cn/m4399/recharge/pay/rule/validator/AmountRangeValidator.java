/*
 * Checks that the order amount lies within the pay type's allowed range, which is stored as text
 * in the form "min-max". An unknown pay type fails without a message, and an out-of-range amount
 * shows a toast that names the range.
 */
package cn.m4399.recharge.pay.rule.validator;

import android.content.Context;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 金额范围：校验金额范围
 */
public class AmountRangeValidator implements OrderValidator {
    @Override
    public boolean validate(Context context, Order2 order, int payType) {
        PayTypeEntry pte = ChannelRegistry.getPayType(payType);
        if (pte == null) return false;

        long money = StringUtils2.toLong(order.getMoney(), 0);
        // 范围格式为 "最小值-最大值"
        String[] range = pte.payType.handMoney.split("-");
        long minCharge = StringUtils2.toLong(range[0], 0);
        long maxCharge = StringUtils2.toLong(range[1], 0);
        String errorMsg = String.format(ResourceHelper.getString("m4399_rec_amount_exceed"),
                pte.payType.handMoney);
        // Worked example with the range "10-500": 5 and 600 fail, 0 fails, and so does non-numeric
        // text because it is read as 0, while 100 passes. Both bounds are inclusive.
        if (money <= 0 || money < minCharge || money > maxCharge) {
            ToastHelper.show(context, errorMsg, 1000);
            return false;
        }
        return true;
    }
}
