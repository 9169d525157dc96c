/*
 * Display and limit data for one recharge channel, filled from a JSON record with fallbacks for
 * absent fields. The no-arg constructor leaves only the field defaults, while the JSON constructor
 * overwrites most fields. title and desc stay empty unless a caller sets them, and instName, label
 * and pageTitle all derive from sdk_name.
 */
package cn.m4399.recharge.model;

import cn.m4399.recharge.toolkit.ResourceHelper;

import org.json.JSONObject;

/**
 * 充值列表列表项目显示的扩展信息.
 */
public class PayType {
    // 充值方式的标题.
    public String title = "";
    // 充值方式的一行说明摘要信息.
    public String desc = "";
    // 充值单位.
    public String unit = ResourceHelper.getString("m4399_rec_unit_yuan");
    // 通道名.
    public String instName = "";
    // 显示的充值方式标题.
    public String pageTitle = "";

    private String sdkName;
    private int sdkRank;
    private int payType;
    private double tip;
    public String handMoney;
    public String allowMoney;
    public String intro;
    private String helpUrl;
    public int finishTime;
    public String unknownErr;
    public int stat;
    public String shutdown;
    public String startTime;
    public String endTime;

    private String label = "";
    // 显示热线.
    public String hotline = ResourceHelper.getString("m4399_rec_hotline_4399");

    public PayType() {}

    public PayType(JSONObject record) {
        this();
        sdkName = record.optString("sdk_name");
        sdkRank = record.optInt("sdk_rank");
        payType = record.optInt("sdk_pay_type", 0);
        tip = record.optDouble("tip", 0d);
        handMoney = record.optString("sdk_hand_money");
        allowMoney = record.optString("sdk_allow_money");

        // Absent or JSON-null sdk_telphone keeps the m4399_rec_hotline_4399 default.
        hotline = record.isNull("sdk_telphone") ? hotline :
                record.optString("sdk_telphone");

        // Turns the two-character sequence backslash-n in the record into real line breaks.
        intro = record.optString("intro").replace("\\n", "\n");
        helpUrl = record.optString("helpurl");
        // sdk_finish_time defaults to 15 when absent.
        finishTime = record.optInt("sdk_finish_time", 15);
        unknownErr = record.optString("sdk_unknow_err");
        stat = record.optInt("stat");

        // Absent or null shutdown falls back to the m4399_rec_mt_title template filled with the
        // record's name.
        shutdown = !record.isNull("shutdown") ? record.optString("shutdown") :
                String.format(
                        ResourceHelper.getString("m4399_rec_mt_title"),
                        record.optString("name")
                );

        // These two fields have no initializer, so absent times leave them null.
        startTime = !record.isNull("starttime") ?
                record.optString("starttime") : startTime;
        endTime = !record.isNull("endtime") ?
                record.optString("endtime") : endTime;

        // instName joins sdk_name with the m4399_rec_ins_suffix text; label and pageTitle reuse
        // it, so all three match.
        instName = sdkName + ResourceHelper.getString("m4399_rec_ins_suffix");

        label = instName;
        pageTitle = instName;
    }

    @Override
    public String toString() {
        return "PayType: [" + title + ", " + desc + ", " + unit +
                ", " + instName + ", " + pageTitle + ", " +
                label + ", " + hotline + ", " + sdkName + ", "
                + sdkRank + ", " + payType + ", " + tip + ", " + handMoney + ", "
                + allowMoney + ", " + intro + ", " + helpUrl + ", "
                + finishTime + ", " + unknownErr + ", " + stat + ", "
                + shutdown + ", " + startTime + ", " + endTime + ", ]";
    }
}
