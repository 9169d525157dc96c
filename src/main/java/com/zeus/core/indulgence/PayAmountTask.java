/*
 * Adds a payment amount to the running total stored for the current month and the saved ID card.
 * Zero or negative amounts are ignored. The total is kept as a float in ZeusCache.
 */
package com.zeus.core.indulgence;

import android.text.TextUtils;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.certification.RealNameCertification;
import com.zeus.core.utils.DateUtils;

final class PayAmountTask implements Runnable {

    final float amount;

    PayAmountTask(float amount) {
        this.amount = amount;
    }

    @Override
    public void run() {
        if (amount > 0) {
            // 当前月份
            long today = System.currentTimeMillis();
            // A year-and-month key makes the total restart each month.
            String dateString = DateUtils.getDateStringOfYearMonth(today);
            // 当前角色
            String certificationId = RealNameCertification.getSavedIdCard(); // 用户更换账号，充值金额应重新统计
            if (TextUtils.isEmpty(certificationId)) {
                certificationId = "";
            }
            float payAmount = ZeusCache.getInstance().getFloat("Indulgence_Pay_Amount_" + dateString + certificationId);
            // A missing or non-positive stored total is replaced by the amount; otherwise they are
            // summed, so 30.0 stored plus 6.0 saves 36.0.
            if (payAmount > 0) {
                payAmount += amount;
            } else {
                payAmount = amount;
            }
            ZeusCache.getInstance().saveFloat("Indulgence_Pay_Amount_" + dateString + certificationId, payAmount);
        }
    }
}
