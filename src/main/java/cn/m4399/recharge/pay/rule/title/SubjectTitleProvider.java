/*
 * Uses the current order's subject as the title, whatever amount is passed.
 */
package cn.m4399.recharge.pay.rule.title;

import cn.m4399.recharge.model.order.Order2;

/**
 * 标题提供者：使用游戏提供的科目作为标题
 */
public class SubjectTitleProvider implements TitleProviderFactory.TitleProvider {
    @Override
    public String title(String money) {
        return Order2.getOrder().getSubject();
    }
}
