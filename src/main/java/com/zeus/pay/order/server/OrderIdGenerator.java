/*
 * Builds an order id from a 'C' prefix, the current time, the padded app and channel ids and four
 * random digits.
 */
package com.zeus.pay.order.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class OrderIdGenerator {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 生成自有订单号
     *
     * @param appId     应用ID
     * @param channelId 渠道ID
     * @return 订单号
     */
    public static String generate(int appId, int channelId) {
        StringBuilder sb = new StringBuilder();
        sb.append('C');
        sb.append(DATE_FORMAT.format(new Date()));
        // Widths are minimums. E.g. appId 12 and channelId 345 give C + 14 time digits + 0012 +
        // 00345 + four random digits, 28 characters.
        sb.append(String.format("%04d", appId));
        sb.append(String.format("%05d", channelId));
        // 追加4位随机数
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // Each digit comes from nextInt(10), so it falls in 0 to 9.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
