/*
 * Picks the title provider from the current order and the settings. A non-empty subject with
 * excess support gives the subject plus extra coins, a subject alone gives just the subject, and
 * no subject gives the coin amount.
 */
package cn.m4399.recharge.pay.rule.title;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 工厂：创建标题提供器
 */
public class TitleProviderFactory {

    public static TitleProvider create() {
        if (hasSubject()) {
            if (RechargeSettings.getSettings().isSupportExcess())
                return new ExtraCoinTitleProvider();
            else
                return new SubjectTitleProvider();
        }
        return new CoinTitleProvider();
    }

    private static boolean hasSubject() {
        return !StringUtils2.isEmpty(Order2.getOrder().getSubject());
    }

    public interface TitleProvider {
        String title(String money);
    }
}
