package cn.m4399.recharge.control.strategy.sign;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.toolkit.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default signer. mark = time of the order (yyyyMMddHHmmss) + the first 12 hex digits of
 * md5(uid|deviceId|nanoTime); sign = md5(uid|mark|money|deviceId|gameKey).
 */
public class DefaultSigner implements Signer {

    @Override
    public String sign(String deviceId, Order2 order) {
        return StringUtils2.md5(order.getUid() + "|" + order.getMark() + "|" + order.getMoney() + "|"
                + deviceId + "|" + RechargeSettings.getSettings().getGameKey());
    }

    @Override
    public String mark(String uid, String deviceId) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return time + StringUtils2.md5(uid + "|" + deviceId + "|" + System.nanoTime()).substring(0, 12);
    }
}
