/*
 * Keeps a static table of pay types keyed by numeric channel code. It is filled from the server's
 * JSON and from the bundled raw XML resource m4399_rec_paytype. load first turns each usable
 * online entry into a PayTypeEntry, then walks the XML: paytype tags pick the entry, and child
 * tags fill its description, unit, titles, instruction texts and hotline through string resources.
 * applyFilter later sets each entry visible or hidden against a menu code. Because the table is
 * static, the constructor clears it for every caller, and the static lookups read whatever the
 * last load left.
 */
package cn.m4399.recharge.core;

import android.content.Context;
import android.util.SparseArray;
import android.util.Xml;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.PayType;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelRegistry {
    /**
     * Keyed by the JSON key parsed as an int. Lookups by string go through findPayType, which maps
     * unparseable codes to -1.
     */
    private static SparseArray<PayTypeEntry> payTypes;

    public ChannelRegistry() {
        payTypes = new SparseArray<PayTypeEntry>();
    }

    private int getPayTypeResId() {
        return ResourceHelper.getResId("m4399_rec_paytype", "raw");
    }

    private boolean loadLocalConfig() {
        boolean success = false;
        Context ctx = RechargeManager.getAppContext();
        // If the id is not a raw resource, openRawResource throws NotFoundException outside both
        // try blocks, so the exception leaves load.
        InputStream in = ctx.getResources().openRawResource(getPayTypeResId());
        XmlPullParser parser = Xml.newPullParser();
        // If the parser cannot take the stream, parsing is skipped and the method returns false.
        boolean ready = false;
        try {
            parser.setInput(in, "UTF-8");
            ready = true;
        } catch (XmlPullParserException e) {
            Logger.error("Create Xml pull paser error: " + e.getMessage());
        }

        if (ready) {
            try {
                int eventType = parser.getEventType();
                PayTypeEntry pay = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null for text events, but only START_TAG compares it.
                    String nodeName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if (nodeName.equalsIgnoreCase("paytype")) {
                                String id = parser.getAttributeValue("", "id");
                                // The "-1" entry is the template of the primary SMS type.
                                if ("-1".equals(id) && PayCodes.lastCode != -1) {
                                    id = String.valueOf(PayCodes.lastCode);
                                }
                                // pay is the entry for this paytype id, or a new entry when the
                                // table has none. The child tags that follow write into it until
                                // the next paytype tag.
                                pay = findPayType(id);
                                if (pay == null) {
                                    pay = new PayTypeEntry(id, new PayType());
                                    payTypes.put(StringUtils2.toInt(id, -1), pay);
                                }
                            } else if (nodeName.equalsIgnoreCase("shortname")) {
                                // The tag text is a resource name resolved through ResourceHelper.
                                // A child tag that appears before any paytype throws on the null
                                // pay, and the catch returns false.
                                pay.payType.desc = ResourceHelper.getString(parser.nextText());
                            } else if (nodeName.equalsIgnoreCase("unit")) {
                                pay.payType.unit = ResourceHelper.getString(parser.nextText());
                            } else if (nodeName.equalsIgnoreCase("page")) {
                                String title = parser.getAttributeValue("", "title");
                                pay.payType.title = ResourceHelper.getString(title);
                            } else if (nodeName.equalsIgnoreCase("instructiron")) {
                                String insLink = parser.getAttributeValue("", "insLink");
                                String insTitle = parser.getAttributeValue("", "insTitle");
                                pay.payType.instName = ResourceHelper.getString(insLink);
                                pay.payType.pageTitle = ResourceHelper.getString(insTitle);
                            } else if (nodeName.equalsIgnoreCase("telephone")) {
                                pay.payType.hotline = ResourceHelper.getString(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                // Set only once the whole document is read. An exception partway through keeps the
                // changes already made but returns false.
                success = true;
            } catch (Exception je) {
                Logger.error("Load recharging local config error: " + je.getMessage());
                success = false;
            }
        }
        try {
            in.close();
        } catch (IOException e) {
            Logger.error("Close local config stream error: " + e.getMessage());
        }
        return success;
    }

    private static void logPayTypes() {
        for (int i = 0; i < payTypes.size(); i++) {
            PayTypeEntry type = payTypes.valueAt(i);
            Logger.debugObject(type);
        }
    }

    /**
     * An entry shows when its allowMoney range covers the menu code. Otherwise, with excess
     * support on, it shows when the code lies between 1 and the largest number in allowMoney (an
     * entry only the local XML lists has none and stays hidden). The resulting table is logged.
     */
    public static void applyFilter(String menuCode) {
        boolean excess = RechargeSettings.getSettings().isSupportExcess();
        for (int i = 0; i < payTypes.size(); i++) {
            PayTypeEntry ico = payTypes.valueAt(i);
            if (ico != null) {
                if (StringUtils2.matchesRange(menuCode, ico.payType.allowMoney)) {
                    ico.setVisible(true);
                } else {
                    ico.setVisible(excess && ico.payType.allowMoney != null
                            && matchesVersion(menuCode, ico.payType.allowMoney));
                }
            }
        }
        logPayTypes();
    }

    public static PayTypeEntry findPayType(String code) {
        // Unparseable codes become -1, which finds an entry only if one was stored under -1.
        int type = StringUtils2.toInt(code, -1);
        return payTypes.get(type, null);
    }

    /**
     * Parses current and each spec part, treating unparseable values as 1, and starts the maximum
     * at 1. Example: current "30" with spec "10,20-50" gives a maximum of 50 and matches. Current
     * "0" never matches, and a spec with no number above 1 matches only current 1.
     */
    private static boolean matchesVersion(String current, String spec) {
        int version = StringUtils2.toInt(current, 1);
        String[] versions = spec.split("[,\\-]");
        int s = 1;
        for (String strVer : versions) {
            int temp = StringUtils2.toInt(strVer, 1);
            s = (temp > s) ? temp : s;
        }

        return (version <= s && version >= 1);
    }

    /**
     * Takes the int code directly and returns null when no entry exists.
     */
    public static PayTypeEntry getPayType(int type) {
        return payTypes.get(type);
    }

    /**
     * Both loaders run even if the first fails, so a failed online parse still applies the local
     * XML. The result is true only when both succeed.
     */
    public boolean load(JSONObject json) {
        if (payTypes == null) {
            payTypes = new SparseArray<PayTypeEntry>();
        }
        // Both configs are always loaded, online first.
        boolean online = loadOnline(json);
        boolean local = loadLocalConfig();
        return online && local;
    }

    /**
     * Load online config.
     */
    private boolean loadOnline(JSONObject json) {
        boolean success = false;
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Null and non-object values are skipped before any parsing, so they never create
                // entries.
                if (json.optJSONObject(key) == null) {
                    continue;
                }

                // Unparseable keys become -1 and, unless filtered below, are stored under -1.
                int code = StringUtils2.toInt(key, -1);
                // Codes of operators other than the device's own are skipped. Because && binds
                // tighter than ||, code 82 is skipped whatever the operator.
                if (PayCodes.firstCodeSet.contains(code)
                        && code != DeviceInfo
                                .getOperatorCode(RechargeManager.getAppContext())
                        || code == 82) {
                    continue;
                }

                if (code == 0) {
                    continue;
                }
                JSONObject ico = json.optJSONObject(key);
                PayType payType = new PayType(ico);
                PayTypeEntry payTypeEntry = new PayTypeEntry(key, payType);

                // A later key with the same code replaces the earlier entry. The entry keeps the
                // original key string as its id.
                payTypes.put(code, payTypeEntry);
            }
            success = true;
        } catch (Exception je) {
            Logger.error("Load recharging online sdk error: " + je.getMessage());
        }
        return success;
    }
}
