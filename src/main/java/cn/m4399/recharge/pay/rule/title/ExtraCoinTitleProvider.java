/*
 * Makes a title from the order subject, and appends the coins for any amount above the order's own
 * money. For example, with order money 10, amount 15, scale 10 and subject "Pack", the result is
 * "Pack+50" followed by the currency name. When the amount is at most the order money, the result
 * is just the subject.
 */
package cn.m4399.recharge.pay.rule.title;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayCurrency;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 标题提供者：超出游戏币的格式
 */
public class ExtraCoinTitleProvider implements TitleProviderFactory.TitleProvider {
    @Override
    public String title(String money) {
        int amount = StringUtils2.toInt(money, 0);
        int mf = StringUtils2.toInt(Order2.getOrder().getMoney(), 0);
        PayCurrency gc = RechargeSettings.getSettings().getGameCurrency();
        String s = Order2.getOrder().getSubject();
        if (mf < amount) {
            s += "+" + ((amount - mf) * gc.getScale()) + gc.getName();
        }
        return s;
    }
}
