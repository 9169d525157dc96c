/*
 * Makes a title from the amount converted to game currency. For example, money "6" with a scale of
 * 10 gives 60 followed directly by the currency name. Text that is not a number counts as 0.
 */
package cn.m4399.recharge.pay.rule.title;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayCurrency;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 标题提供者：提供游戏币
 */
public class CoinTitleProvider implements TitleProviderFactory.TitleProvider {
    @Override
    public String title(String money) {
        int amount = StringUtils2.toInt(money, 0);
        PayCurrency gc = RechargeSettings.getSettings().getGameCurrency();
        return (amount * gc.getScale()) + gc.getName();
    }
}
