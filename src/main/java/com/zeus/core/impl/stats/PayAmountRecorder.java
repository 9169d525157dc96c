package com.zeus.core.impl.stats;

import com.zeus.core.ZeusSDK;
import com.zeus.core.indulgence.IndulgenceManager;

/**
 * 记录支付成功的金额：累计到总充值金额，并计入防沉迷的本月充值。
 */
public final class PayAmountRecorder {

    /**
     * @param price 金额（分）
     */
    public static void record(int price) {
        if (price <= 0) {
            return;
        }
        ZeusSDK.getInstance().addPayAmount(price);
        IndulgenceManager.notifyPayAmount(price / 100f);
    }
}
