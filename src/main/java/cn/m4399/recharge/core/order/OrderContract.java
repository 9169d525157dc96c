package cn.m4399.recharge.core.order;

import android.provider.BaseColumns;

import cn.m4399.recharge.RechargeSettings;

/**
 * 持久化平台订单的表结构。
 */
public final class OrderContract implements BaseColumns {

    /* 本地持久化订单的表名 */
    public static final String TABLE_NAME =
            "porder_" + RechargeSettings.getSettings().getGameUnion();
}
