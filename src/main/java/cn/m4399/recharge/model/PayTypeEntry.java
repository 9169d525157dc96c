/*
 * Pairs a numeric channel id with its PayType and answers whether an amount fits the channel's
 * allowMoney spec and whether the channel is suspended now. Amount checks and the suspension check
 * read only fields of payType, so an entry built with the no-arg constructor needs payType set
 * before they are called.
 */
package cn.m4399.recharge.model;

import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.toolkit.TimeUtils;

/**
 * 定义的网络充值方式.
 */
public class PayTypeEntry {
    // 渠道序号.
    public int id;
    public boolean visible;
    // 渠道序号的原始文本.
    private String idText;
    // 支付方式的类型.
    public PayType payType;

    public PayTypeEntry() {
        this.visible = true;
    }

    public PayTypeEntry(String id, PayType payType) {
        this.idText = id;
        // toInt's fallback of -1 is used when idText is not a number.
        this.id = StringUtils2.toInt(this.idText, -1);
        this.visible = true;
        this.payType = payType;
    }

    /**
     * Checks only the upper bound: the largest number in allowMoney, list or range alike, is the
     * limit. With "10,50,100" the limit is 100, so "75" passes though it is not a listed amount
     * and "150" fails; a null allowMoney fails every amount.
     */
    public boolean isAmountWithin(String amountString) {
        int perMax = -1;
        boolean ok = false;
        if (payType.allowMoney != null) {
            String[] segs = payType.allowMoney.split(",|-");
            int v;
            for (int i = 0, len = segs.length; i < len; ++i) {
                v = StringUtils2.toInt(segs[len - i - 1], 0);
                if (perMax <= v) {
                    perMax = v;
                }
            }

            ok = (StringUtils2.toInt(amountString, 0) <= perMax);
        }
        return ok;
    }

    /**
     * Exact matching is left to StringUtils2.matchesRange with the raw allowMoney spec.
     */
    public boolean isAmountAllowed(String amountString) {
        return StringUtils2.matchesRange(amountString, payType.allowMoney);
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    /**
     * Any stat other than the two matched values counts as not suspended; with only an end time
     * set, it is not suspended either.
     */
    public boolean isSuspended() {
        if (payType.stat == 1) {
            return false;
        } else if (payType.stat == 0) {
            boolean start = !StringUtils2.isEmpty(payType.startTime);
            boolean end = !StringUtils2.isEmpty(payType.endTime);
            // With both times set, suspended while now lies between them; with only a start,
            // suspended until the start time is reached.
            if (start && end) {
                return TimeUtils.isNowBetween(payType.startTime, payType.endTime);
            } else if (start) {
                return TimeUtils.isAfterNow(payType.startTime);
            }
            return false;
        }

        return false;
    }

    @Override
    public String toString() {
        return "PayType: [" + id + ", " + idText + ", " + visible + ", " +
                payType + "]";
    }
}
