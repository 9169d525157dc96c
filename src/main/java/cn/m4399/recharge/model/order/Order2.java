/*
 * Base payment order holding the user id, a device-derived mark, the amount, subject and extra
 * data, with a lazily created shared instance. initFromParams fills that shared instance from
 * request parameters and gives it a DefaultSigner; sign then delegates to the signer with a device
 * id. clone and the card and net-bank subclasses copy these values into per-channel orders.
 * newHistoryOrder and createRechargeOrder turn the current values into a history record or a
 * RechargeOrder.
 */
package cn.m4399.recharge.model.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.sign.DefaultSigner;
import cn.m4399.recharge.control.strategy.sign.Signer;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;

import java.util.HashMap;
import java.util.UUID;

/**
 * 作为其它订单的基类, 提供基本的订单操作.
 */
public class Order2 {
    /**
     * Shared instance, created lazily by getOrder or initFromParams with no locking.
     */
    private static Order2 instance;

    protected String uid;
    protected String mark = "";
    /**
     * These placeholders stay until initFromParams, a setter or a copy replaces them.
     */
    protected String money = "(money)";
    protected String subject = "(subject)";
    protected String extra;

    private Signer signer;

    public static Order2 getOrder() {
        if (instance == null)
            instance = new Order2();
        return instance;
    }

    protected Order2() {
    }

    protected Order2(String uid, Signer signer, String mark, String money,
            String subject, String extra) {
        this.uid = uid;
        this.signer = signer;
        this.extra = extra;

        // 设置一笔订单所含的信息
        this.mark = mark;
        this.money = money;
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * 获取当前的充值金额.
     */
    public int getMoneyAsInt() {
        // Passes -1 to StringUtils2.toInt as the fallback value.
        return StringUtils2.toInt(money, -1);
    }

    public String getMoney() {
        return money;
    }

    public String sign(String deviceId) {
        // Orders built through the no-argument constructor, including subclasses that copy fields,
        // have no signer and get null here.
        if (signer == null) {
            Logger.error("Order signer is null!");
            return null;
        }

        Logger.debugObject("Sign order: " + deviceId + ", " + this);
        return signer.sign(deviceId, this);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String buildDeviceId() {
        Context context = RechargeManager.getAppContext();

        // Try pick device id
        TelephonyManager tm = (TelephonyManager) context.getSystemService
                (Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        // Concatenating with an empty string turns a null id into the text null instead of
        // failing, so the hashCode calls below never see null.
        final String tmDevice = "" + tm.getDeviceId();
        final String androidId = "" + Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        final String simSerial = "" + tm.getSimSerialNumber();
        // The ANDROID_ID hash forms the high 64 bits. The low 64 bits are the device-id hash
        // shifted left 32 bits, OR-ed with the SIM serial hash. A negative SIM hash is
        // sign-extended when widened to long and sets all upper 32 bits of that half.
        UUID deviceUuid = new UUID(
                androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | simSerial.hashCode()
        );
        return deviceUuid.toString();
    }

    public Order2 initFromParams(HashMap<String, String> params) {
        // Always writes into the shared instance and returns it, whichever Order2 the method is
        // called on.
        if (instance == null) {
            instance = new Order2();
        }

        String uid = params.get("uid");
        if (uid == null)
            throw new IllegalArgumentException(
                    "Sorry, you must provide 'uid' to create User at least.");
        instance.uid = uid;
        // The signer must be assigned before the mark line, which reads it through signer.mark.
        instance.signer = new DefaultSigner();

        // 设置一笔订单所含的信息
        instance.mark = instance.signer.mark(uid, buildDeviceId());
        // je, subject and extra may be absent, which leaves those fields null; only uid is
        // required.
        instance.money = params.get("je");
        instance.subject = params.get("subject");
        instance.extra = params.get("extra");
        return instance;
    }

    public Order newHistoryOrder(String ctype, String porder) {
        String gname = RechargeSettings.getSettings().getGameName();
        String gunion = RechargeSettings.getSettings().getGameUnion();
        // New history records start as PROCESSING with empty uname and server, and take the game
        // name and union from RechargeSettings.
        return new Order(uid, "", gname, gunion, "", ctype, mark,
                money, subject, porder, PayState.PROCESSING.getId());
    }

    public Order createHistoryOrder(int ctype, String porder) {
        return newHistoryOrder(String.valueOf(ctype), porder);
    }

    public RechargeOrder createRechargeOrder(int ctype, String porder) {
        return new RechargeOrder(String.valueOf(ctype), porder, getMoney(), getSubject());
    }

    @Override
    public Order2 clone() {
        // Copies uid, money, subject and extra from this object, but signer and mark from the
        // shared instance, which must already exist.
        return new Order2(uid, instance.signer, instance.mark, money, subject, extra);
    }

    public RechargeOrder toRechargeOrder() {
        // Channel type and platform order number are left null here; createRechargeOrder supplies
        // both.
        return new RechargeOrder(null, null, getMoney(), getSubject());
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public String getExtra() {
        return extra;
    }

    public String getMark() {
        return mark;
    }

    @Override
    public String toString() {
        return "Order: [" + uid + ", " + mark + ", " + money + ", " + subject +
                "]";
    }
}
