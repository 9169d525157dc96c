/*
 * Reads the card serial and password typed into a payment view and wraps them together with an
 * existing order in a CardOrder.
 */
package cn.m4399.recharge.pay.helper;

import android.view.View;
import android.widget.EditText;

import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 订单构造器：点卡类支付方式
 */
public class CardOrderBuilder {

    /**
     * 构建代表着点卡支付订单
     *
     * @param order       订单
     * @param contentView 包含卡号等输入框的视图
     * @return 对应的订单
     */
    public Order2 buildOrder(Order2 order, View contentView) {
        EditText serialEdt = ((EditText) contentView.findViewById(ResourceHelper
                .getId("serial")));
        // A view without a serial or passwd field gives null for that value instead of failing,
        // and CardOrder receives that null.
        String serial = serialEdt != null ? serialEdt.getText().toString() : null;
        EditText passwdEdt = (EditText) contentView
                .findViewById(ResourceHelper.getId("passwd"));
        String passwd = passwdEdt != null ? passwdEdt.getText().toString() : null;
        return new CardOrder(order, serial, passwd);
    }
}
