/*
 * Holds one entry of the recharge selection list, built from a channel's JSON config, and can
 * absorb further channel codes through merge so one icon stands for several channels. The
 * constructor derives visibility, the primary flag, an icon file name and a maintenance message
 * from the config and the PayCodes sets. rank, handMoney, iconName and the time fields are read
 * only by toString.
 */
package cn.m4399.recharge.model;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayCodes;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 *
 * 定义的充值列表选择时按键对象，封装了选择其対应按键的数据结构.
 */
public class PayIco {
    /**
     * Channel codes this icon stands for; starts with the constructor's code and grows through
     * merge, with repeated codes kept once by the set.
     */
    public Set<Integer> ids;
    public String name;
    private int rank;
    public boolean visible;
    private String handMoney;
    public String allowMoney;
    private String iconName;
    public String icoUrl;
    private String startTime;
    private String endTime;
    public String shutdown;

    public boolean primary;

    public PayIco(int code, JSONObject cfg) {
        this.name = cfg.optString("sdk_name");
        this.rank = cfg.optInt("sdk_rank");
        this.ids = new HashSet<>();
        this.ids.add(code);
        this.visible = true;
        // Codes in PayCodes.firstCodeSet are hidden when RechargeManager reports network type -1.
        if (PayCodes.firstCodeSet.contains(code) && RechargeManager.getNetworkType() == -1) {
            this.visible = false;
        }
        this.icoUrl = cfg.optString("ico_url");
        // Text after the last '/', or the whole URL when it has no '/'; an empty ico_url gives an
        // empty name.
        this.iconName = icoUrl.substring(icoUrl.lastIndexOf('/') + 1);
        this.handMoney = cfg.optString("sdk_hand_money");
        this.allowMoney = cfg.optString("sdk_allow_money");
        // When shutdown is absent or JSON null, the m4399_rec_mt_title template is filled with the
        // config's name field.
        this.shutdown = cfg.isNull("shutdown") ?
                String.format(
                        ResourceHelper.getString("m4399_rec_mt_title"),
                        cfg.optString("name")
                ) : cfg.optString("shutdown");

        this.startTime = cfg.optString("starttime");
        this.endTime = cfg.optString("endtime");

        // Primary for the codes in firstCodeSet and for PayCodes.lastCode.
        this.primary = PayCodes.firstCodeSet.contains(code)
                || PayCodes.lastCode == code;
    }

    /**
     * Appends rather than replaces: allowMoney "10,50" merged with "100" becomes "10,50,100", and
     * each merged shutdown message goes on its own line.
     */
    public void merge(int id, String allowMoney, String shutdown) {
        this.allowMoney += "," + allowMoney;
        this.shutdown += "\n" + shutdown;
        this.ids.add(id);
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    /**
     * True only when every registered id is suspended; ids not in ChannelRegistry are skipped, so
     * an icon with no registered ids counts as suspended.
     */
    public boolean isSuspended() {
        PayTypeEntry pt;
        boolean b = true;
        for (Integer id : ids) {
            pt = ChannelRegistry.getPayType(id);
            if (null != pt) {
                b = b && pt.isSuspended();
            }
        }
        return b;
    }

    @Override
    public String toString() {
        return "PayIco: [" + name + ", " + rank + ", "
                + ids.toString() + ", " + visible + ", " + handMoney + ", " +
                allowMoney + ", " + iconName + ", " + icoUrl + ", " +
                startTime + ", " + endTime + ", " + shutdown + "]";
    }
}
