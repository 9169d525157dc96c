/*
 * Parcelable result of a recharge attempt, carrying an id, a numeric code and three user-facing
 * strings. MESSAGES maps result codes to resource keys, messageOf turns a code into localized
 * text, and success decides which codes count as a good outcome. Class initialization calls
 * ResourceHelper.getString for the shared constants, so resources must be readable when this class
 * first loads.
 */
package cn.m4399.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 *
 * 定义的充值返回对象封装，可以存储返回结果返回的数据细节.
 */
public class PayResult implements Parcelable {
    /**
     * Shared instance for a user cancel: code 6001, with the same id 68 as the default.
     */
    public static final PayResult CANCELED = new PayResult(68,
            6001,
            ResourceHelper.getString("m4399_rec_result_user_canclled"),
            null, null);
    public static final PayResult CONSOLE_MARK_REPEAT = new PayResult(68,
            5006,
            ResourceHelper.getString("m4399_rec_result_console_mark_repeat"),
            null,
            ResourceHelper.getString("m4399_rec_result_mark_repeat_warmtips"));
    /**
     * Same texts as CONSOLE_MARK_REPEAT but code 5007, so callers can tell the retry case apart by
     * code alone.
     */
    public static final PayResult CONSOLE_MARK_REPEAT_RETRY = new PayResult(
            68, 5007,
            ResourceHelper.getString("m4399_rec_result_console_mark_repeat"),
            null,
            ResourceHelper.getString("m4399_rec_result_mark_repeat_warmtips"));

    /**
     * Maps result codes to string resource keys, not to text; messageOf resolves the key.
     */
    public static final SparseArray<String> MESSAGES = new SparseArray<>();
    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PayResult> CREATOR = new PayResultCreator();
    static {
        MESSAGES.put(3002,
                "m4399_rec_result_no_network");
        MESSAGES.put(3003,
                "m4399_rec_result_faile_fetch_online_date");

        MESSAGES.put(9000,
                "m4399_rec_result_success");
        MESSAGES.put(9001,
                "m4399_rec_result_on_process");
        MESSAGES.put(9002,
                "m4399_rec_result_order_submitted_tips");
        // 发起SDK充值前订单错误
        MESSAGES.put(3009,
                "m4399_rec_result_order_error");

        /* 控制台支付结果对应的自定义的无效或错误码 */
        //系统异常
        MESSAGES.put(4000,
                "m4399_rec_result_system_abnormal");
        //提交参数异常
        MESSAGES.put(4001,
                "m4399_rec_result_error_data");
        //重复提交
        MESSAGES.put(4002,
                "m4399_rec_result_mark_repeat");


        /* 控制台支付结果对应的自定义的无效或错误码end */

        MESSAGES.put(5001,
                "m4399_rec_no_identity");
        MESSAGES.put(5002,
                "m4399_rec_abnormal_identity");

        // 本地充值渠道充值结果
        MESSAGES.put(5003,
                "m4399_rec_result_console_pay_success");
        MESSAGES.put(5004,
                "m4399_rec_result_console_pay_failed");
        MESSAGES.put(5005,
                "m4399_rec_result_console_sing_invalid");
        MESSAGES.put(5006,
                "m4399_rec_result_console_mark_repeat");

        MESSAGES.put(6001,
                "m4399_rec_result_user_canclled");
        MESSAGES.put(6002,
                "m4399_rec_result_failed_pay");

        MESSAGES.put(7001,
                "m4399_rec_result_failed_pay_online");
        MESSAGES.put(7002,
                "m4399_rec_result_failed_exchange_youbi");

        // 缺少支付结果
        MESSAGES.put(7003,
                "m4399_rec_result_miss_result");

        // 发送短信充值失败
        MESSAGES.put(7004,
                "m4399_rec_result_send_sms_failed");

        MESSAGES.put(7020,
                "m4399_rec_result_failed_unknown");
    }

    /**
     * Defaults for the no-arg constructor: id 68, code -1, which is not a success code, and empty
     * texts.
     */
    private int id = 68;
    private int code = -1;
    private String msg = "";
    private String tips = "";
    private String warmTips = "";

    public PayResult() {
    }

    public PayResult(int id, int code, String msg, String tips, String warmTips) {
        this.id = id;
        this.code = code;
        this.msg = msg;
        this.tips = tips;
        this.warmTips = warmTips;
    }

    /**
     * Any exception from the resource lookup falls back to the m4399_rec_result_failed_unknown
     * text.
     */
    public static String messageOf(int ret) {
        String msg;
        try {
            msg = ResourceHelper.getString(MESSAGES.get(ret));
        } catch (Exception e) {
            msg = ResourceHelper.getString("m4399_rec_result_failed_unknown");
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setWarmTips(String tips) {
        this.warmTips = tips;
    }

    public int getCode() {
        return this.code;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getTips() {
        return tips;
    }

    public String getWarmTips() {
        return warmTips;
    }

    /**
     * Besides 9000 and 5003, codes 9001 and 9002, whose messages are the in-process and
     * order-submitted keys, also count as success; every other code, including the default -1,
     * does not.
     */
    public boolean success() {
        return this.code == 5003 ||
                this.code == 9001 ||
                this.code == 9000 ||
                this.code == 9002;
    }

    @Override
    public String toString() {
        return "Result: [" + code + ", " + msg + ", " + id + ", " +
                tips + ", " + warmTips + ", ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor exactly, since values are read back
        // by position.
        parcel.writeInt(id);
        parcel.writeInt(code);
        parcel.writeString(msg);
        parcel.writeString(tips);
        parcel.writeString(warmTips);
    }

    /**
     * Reads in the order writeToParcel writes: id, code, msg, tips, warmTips.
     */
    public PayResult(Parcel parcel) {
        id = parcel.readInt();
        code = parcel.readInt();
        msg = parcel.readString();
        tips = parcel.readString();
        warmTips = parcel.readString();
    }
}
