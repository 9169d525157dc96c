/*
 * Parses a recharge amount spec, either a comma list of allowed amounts or a lo-hi range, after
 * stripping spaces, and answers membership and rounding questions against it. min and max are
 * derived once in the constructor; the query methods re-split text on each call and take the list
 * behaviour whenever a comma is present, otherwise the range behaviour when a dash is present.
 */
package cn.m4399.recharge.model;

import android.text.TextUtils;

import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 充值金额取值（列表或区间）辅助对象.
 */
public class Money {
    private final int min;
    private final int max;
    private final String text;

    public Money(String moneyText) {
        if (TextUtils.isEmpty(moneyText)) {
            throw new IllegalArgumentException(
                    "Cannot create Money using empty string");
        }

        // Remove spaces.
        this.text = moneyText.replace(" ", "");
        // Both separators are split together, so "5-20" and "5,20" yield the same parts.
        String[] parts = text.split("[,\\-]");
        // Both bounds start at 1, so min never exceeds 1 and max never falls below 1: "10,50,100"
        // gives min 1 and max 100, and a part read as 0 pulls min down to 0.
        int lo = 1, hi = 1;
        int p;
        for (String part : parts) {
            p = StringUtils2.toInt(part, 0);
            if (p < lo) {
                lo = p;
            }

            if (p > hi) {
                hi = p;
            }
        }
        this.min = lo;
        this.max = hi;
    }

    public boolean isRange() {
        return text.contains("-");
    }

    public final int getMax() {
        return max;
    }

    public final int getMin() {
        return min;
    }

    /**
     * For a list, scanning starts at the second item with prev 0, so items[0] is never returned:
     * with "10,50,100", current 5, 10 or 30 gives 50, 100 gives 100, and 0 or 150 gives -1. For a
     * range, current is returned unchanged when within min..max.
     */
    public final int findNext(int current) {
        if (text.contains(",")) {
            int prev = 0;
            int next;
            String[] items = text.split(",");
            for (int i = 1, len = items.length; i < len; ++i) {
                next = StringUtils2.toInt(items[i], 0);
                if (current > prev && current <= next) {
                    return next;
                }
                prev = next;
            }
        } else if (text.contains("-")
                && current >= min && current <= max) {
            return current;
        }

        return -1;
    }

    /**
     * For a list, the first item at or above money, provided money is at least min; with
     * "10,50,100" (min 1), money 30 gives 50 and 150 gives -1. For a range, money itself when
     * inside min..max.
     */
    public final int ceilingOf(int money) {
        int ret = -1;
        if (text.contains(",")) {
            int item;
            for (String it : text.split(",")) {
                item = StringUtils2.toInt(it, 0);
                if (money >= min && money <= item) {
                    ret = item;
                    break;
                }
            }
        } else if (text.contains("-")) {
            if (money >= min && money <= max) {
                ret = money;
            }
        }
        return ret;
    }

    /**
     * A list needs an exact item match, a range accepts both ends inclusive, and text with neither
     * separator contains nothing.
     */
    public final boolean contains(int money) {
        if (text.contains(",")) {
            for (String item : text.split(",")) {
                if (money == StringUtils2.toInt(item, 0)) {
                    return true;
                }
            }
        } else if (text.contains("-")) {
            return (money >= min && money <= max);
        }
        return false;
    }

    @Override
    public String toString() {
        return text;
    }
}
