/*
 * Builds the list of payment channel icons from a server JSON object, then narrows it to the icons
 * that fit a requested amount code. load groups entries by their sdk_rank into the static icons
 * array, merging entries that share a rank into one PayIco. rebuildVisibleIcons then copies the
 * visible icons into filteredIcons with dense keys. filterByChannel later sets each icon's
 * visibility against a menu code and rebuilds that list. Both arrays are static, so all instances
 * and static callers share one set, and constructing a new instance discards earlier loads.
 */
package cn.m4399.recharge.core;

import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayIco;
import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

import java.util.Iterator;

import org.json.JSONObject;

public class PaymentChannels {
    /**
     * Keyed by sdk_rank, not by channel code, so several codes with the same rank end up in one
     * PayIco.
     */
    private static SparseArray<PayIco> icons;
    /**
     * Holds only visible icons, keyed by position: the first visible icon is 0, the next is 1, and
     * so on.
     */
    private static SparseArray<PayIco> filteredIcons;

    public PaymentChannels() {
        PaymentChannels.icons = new SparseArray<PayIco>();
    }

    public boolean load(JSONObject json) {
        if (icons == null) {
            icons = new SparseArray<PayIco>();
        }

        boolean success = false;
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A non-numeric key throws NumberFormatException and ends the whole loop in the
                // catch below. Icons already added stay in place and load returns false.
                int code = Integer.parseInt(key);
                JSONObject ico = json.optJSONObject(key);
                // rank stays 0 when the entry is not an object or has no sdk_rank.
                int rank = 0;
                if (ico != null)
                    rank = ico.optInt("sdk_rank");
                // Operator codes other than the device's own operator are skipped. Because &&
                // binds tighter than ||, code 82 is skipped whatever the operator.
                if (PayCodes.firstCodeSet.contains(code)
                        && code != DeviceInfo
                                .getOperatorCode(RechargeManager.getAppContext())
                        || code == 82) {
                    continue;
                }

                if (code == 0 || ico == null) {
                    continue;
                }
                // When the rank is already taken, the new code is merged into the existing icon
                // with its allowed amounts and a message. The message is the entry's shutdown text
                // when present, otherwise m4399_rec_mt_title formatted with the entry name.
                PayIco payIco1 = icons.get(rank, null);
                if (payIco1 != null) {
                    String message = null;
                    if (ico.isNull("shutdown")) {
                        message = String.format(ResourceHelper.getString("m4399_rec_mt_title"),
                                ico.optString("name"));
                    } else {
                        message = ico.optString("shutdown");
                    }
                    payIco1.merge(code, ico.optString("sdk_allow_money"), message);
                } else {
                    payIco1 = new PayIco(code, ico);
                    icons.put(rank, payIco1);
                }
            }
            success = true;
        } catch (Exception je) {
            Logger.error("PayIcoVector", "Stuff PayIcoVector error: " + je.getMessage());
        }
        // Runs even after an exception, so filteredIcons reflects whatever was loaded before the
        // failure.
        rebuildVisibleIcons();
        return success;
    }

    private static void rebuildVisibleIcons() {
        // Example: icons at ranks 3, 5 and 9, with only 5 and 9 visible, give temp {0: rank-5
        // icon, 1: rank-9 icon}.
        SparseArray<PayIco> temp = new SparseArray<PayIco>();
        int count = 0;
        for (int i = 0; i < icons.size(); i++) {
            PayIco ico = icons.valueAt(i);
            if (ico != null && ico.visible) {
                temp.put(count, ico);
                count++;
            }
        }
        filteredIcons = temp;
    }

    public static SparseArray<PayIco> filterByChannel(String menuCode) {
        // Returns null only before any instance has been constructed and nothing has been loaded.
        if (icons == null) {
            return null;
        }
        boolean excess = RechargeSettings.getSettings().isSupportExcess();
        for (int i = 0; i < icons.size(); i++) {
            PayIco ico = icons.valueAt(i);
            if (ico != null) {
                // An icon shows when its allowMoney range covers the menu code. Otherwise, with
                // excess support on, it shows when the code is at most the highest number in
                // allowMoney.
                if (StringUtils2.matchesRange(menuCode, ico.allowMoney)) {
                    ico.setVisible(true);
                } else {
                    if (excess) {
                        ico.setVisible(matchesVersion(menuCode, ico.allowMoney));
                    } else {
                        ico.setVisible(false);
                    }
                }
            }
        }
        rebuildVisibleIcons();
        return filteredIcons;
    }

    /**
     * Splits spec on commas and hyphens and keeps the largest value, counting unparseable parts as
     * 0. For spec "10,20-50" and current "30" the maximum is 50, so it matches. A null spec gives
     * false, and a non-numeric current throws from Integer.parseInt.
     */
    private static boolean matchesVersion(String current, String spec) {
        boolean match = false;
        if (spec != null) {
            int maxVersion = -1;
            String[] versions = spec.split("[,\\-]");
            for (int i = versions.length; i > 0; i--) {
                int version = StringUtils2.toInt(versions[i - 1], 0);
                if (maxVersion <= version) {
                    maxVersion = version;
                }
            }
            if (Integer.parseInt(current) <= maxVersion) {
                match = true;
            }
        }
        return match;
    }
}
