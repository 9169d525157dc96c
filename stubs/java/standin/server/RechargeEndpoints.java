/*
 * Stand-in server (stubs): the recharge SDK's servers (m.pay.example, m.payment.example,
 * m.recharge.example and sdk.example with /pay/sdk_pay_notify.php, m.payapi.example's one-time
 * goods check, my.recharge.example's help page), replacing the outside payment service behind
 * cn.m4399.recharge. Orders live in memory; whether one is paid comes from Billing (unpaid unless
 * a test sets it). sdk_pay_notify.php answers by its "ac":
 *   paycon    the pay-channel config of a game union: {version, pay_config: JSON text}
 *   offapi    creates an order: {stat, uid, order, msg} plus what the channel needs (url of the
 *             web pay page, or for a prepaid card straight the submit that leads to the result,
 *             Alipay params + sign, mqqapi url, SMS phone_num + order_msg);
 *             a device without a uid gets the one uid of its DEVICE_IDENTIFIER;
 *             "request_unusual" when one uid asks too often, until a captcha is solved;
 *             "mark_repeat" when the same one-time goods (mark + extra) were paid already
 *   captcha   a PNG with a fresh 4-digit code for the session cookie; checkcap checks it
 *   display   {stat, order_stat, upstat, msg} of ?porder=
 *   offcall   ?sign= is the SignUtils codec of "porder|uid" (uid may be empty); answers {stat, sign} with the
 *             codec of "porder|uid|1" (paid) or "|0"; with mode=checkmark only {stat}
 * The web pay page (/pay/webpay.php?order=) links to webpay_submit.php, which sends the browser
 * to the order's ac=display url, with msg= when the order is not paid.
 */
package standin.server;

import static standin.server.Response.html;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class RechargeEndpoints {
    static final String NOTIFY_PATH = "/pay/sdk_pay_notify.php";
    static final String[] NOTIFY_HOSTS = {"m.pay.example", "m.payment.example", "m.recharge.example", "sdk.example"};
    static final String PAY_HOST = "m.pay.example";
    /** Orders one uid may create within ORDER_WINDOW_MS before a captcha is asked. */
    static final int ORDERS_BEFORE_CAPTCHA = 5;
    static final long ORDER_WINDOW_MS = 60_000;
    private static final byte[] SIGN_KEY = "m4399_recharge".getBytes(StandardCharsets.UTF_8);

    /** The channels: id, name, rank, allowed amounts (list or range), manual range. */
    private static final Object[][] CHANNELS = {
            {"39", "支付宝", 1, "1-5000", "1-5000"},
            {"76", "QQ钱包", 2, "1-3000", "1-3000"},
            {"126", "微信支付", 3, "1-3000", "1-3000"},
            {"54", "平台网页", 4, "1-5000", "1-5000"},
            {"710", "网页支付", 5, "1-5000", "1-5000"},
            {"77", "网银", 6, "10-5000", "10-5000"},
            {"72", "骏网卡", 7, "5,10,15,30,50,100", "5-100"},
            {"73", "移动充值卡", 8, "10,20,30,50,100", "10-100"},
            {"74", "联通充值卡", 8, "20,30,50,100", "20-100"},
            {"75", "电信充值卡", 8, "10,20,30,50,100", "10-100"},
            {"79", "移动短信", 9, "1,2,4,6,8,10,15,20,30", "1-30"},
            {"80", "联通短信", 9, "1,2,4,6,8,10,15,20,30", "1-30"},
            {"84", "电信短信", 9, "1,2,4,6,8,10,15,20,30", "1-30"},
    };
    /** The prepaid card channels, whose orders are paid with the card given, not on a page. */
    private static final List<String> CARD_TYPES = Arrays.asList("72", "73", "74", "75", "222");
    private static final String BANKS = "ICBC,工商银行|CCB,建设银行|ABC,农业银行|BOC,中国银行";

    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, List<Long>> ORDER_TIMES = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Order {
        final String id;
        final String uid;
        final String type;
        final String money;
        final String subject;
        final String mark;
        final String extra;

        Order(String id, String uid, String type, String money, String subject, String mark, String extra) {
            this.id = id;
            this.uid = uid;
            this.type = type;
            this.money = money;
            this.subject = subject;
            this.mark = mark;
            this.extra = extra;
        }
    }

    private RechargeEndpoints() {
    }

    static void register() {
        for (String host : NOTIFY_HOSTS) {
            StandInServer.route(host, NOTIFY_PATH, RechargeEndpoints::notifyApi);
        }
        StandInServer.route(PAY_HOST, "/pay/webpay.php", RechargeEndpoints::payPage);
        StandInServer.route(PAY_HOST, "/pay/webpay_submit.php", RechargeEndpoints::paySubmit);
        StandInServer.route("m.payapi.example", "/openapi/pay-singleMark.html", RechargeEndpoints::singleMark);
        StandInServer.route("my.recharge.example", "/help/article-pay", request -> html(200, "充值帮助",
                "<p>充值遇到问题时，请记下订单号并联系客服。</p>"));
    }

    static void clear() {
        ORDERS.clear();
        ORDER_TIMES.clear();
        CAPTCHAS.clear();
    }

    static Response notifyApi(Request request) throws Exception {
        String ac = request.param("ac");
        if ("paycon".equals(ac)) {
            return payConfig(request);
        } else if ("offapi".equals(ac)) {
            return createOrder(request);
        } else if ("captcha".equals(ac)) {
            return captcha(request);
        } else if ("checkcap".equals(ac)) {
            return checkCaptcha(request);
        } else if ("display".equals(ac)) {
            return display(request);
        } else if ("offcall".equals(ac)) {
            return offcall(request);
        }
        return stat("fail", "unknown ac: " + ac);
    }

    static Response payConfig(Request request) {
        String union = request.param("game_union");
        if (union == null || union.isEmpty()) {
            return stat("fail", "缺少 game_union");
        }
        JSONObject config = new JSONObject(true);
        for (Object[] c : CHANNELS) {
            JSONObject channel = new JSONObject(true);
            channel.put("sdk_name", c[1]);
            channel.put("name", c[1]);
            channel.put("sdk_rank", c[2]);
            channel.put("sdk_allow_money", c[3]);
            channel.put("sdk_hand_money", c[4]);
            channel.put("stat", 1);
            channel.put("sdk_finish_time", 15);
            channel.put("intro", c[1] + "充值：选择金额后按提示完成支付。");
            channel.put("ico_url", "");
            if ("710".equals(c[0])) {
                // the bank page reads the bank list from the web pay entry
                channel.put("bank", BANKS);
            }
            config.put((String) c[0], channel);
        }
        String text = config.toJSONString();
        JSONObject answer = new JSONObject(true);
        answer.put("version", StandInServer.md5(union + text).substring(0, 8));
        answer.put("pay_config", text);
        return Response.json(answer);
    }

    static Response createOrder(Request request) throws Exception {
        String type = request.param("pay_type");
        String money = request.param("pay_money");
        String mark = request.param("mark");
        Object[] channel = channel(type);
        if (channel == null) {
            return stat("fail", "不支持的充值方式");
        }
        if (mark == null || mark.isEmpty() || request.param("game_union") == null) {
            return stat("fail", "参数错误");
        }
        if (money == null || !money.matches("\\d+") || !amountAllowed(money, (String) channel[3])) {
            return stat("fail", "充值金额不符合要求");
        }
        String uid = request.param("uid");
        if (uid == null || uid.isEmpty()) {
            // one player a device: the uid follows from the device's identifier
            JSONObject device = JSONObject.parseObject(nz(request.param("device")));
            uid = String.valueOf(10000 + (StandInServer.md5(device == null ? mark
                    : String.valueOf(device.get("DEVICE_IDENTIFIER"))).hashCode() & 0x7fffff));
        }
        String extra = request.param("extra");
        if (extra != null && !extra.isEmpty() && paidOnce(mark, extra)) {
            return stat("mark_repeat", "该商品已购买");
        }
        if (tooOften(uid)) {
            return stat("request_unusual", "请输入验证码");
        }
        String id = "4399" + String.format("%014d", System.currentTimeMillis() / 1000 * 1000
                + SEQUENCE.incrementAndGet() % 1000) + String.format("%04d", RANDOM.nextInt(10000));
        Order order = new Order(id, uid, type, money, request.param("subject"), mark, extra);
        ORDERS.put(id, order);

        JSONObject answer = new JSONObject(true);
        answer.put("stat", "success");
        answer.put("uid", uid);
        answer.put("order", id);
        if ("39".equals(type)) {
            String params = "partner=\"4399\"&out_trade_no=\"" + id + "\"&subject=\"" + order.subject
                    + "\"&total_fee=\"" + money + "\"";
            answer.put("params", params);
            answer.put("sign", StandInServer.md5(params));
        } else if ("76".equals(type)) {
            answer.put("url", "mqqapi://wallet/pay?order=" + id + "&money=" + money);
        } else if ("79".equals(type) || "80".equals(type) || "84".equals(type)) {
            answer.put("phone_num", "1066" + type + "4399");
            answer.put("order_msg", "CZ" + id + "#" + money);
        } else if (CARD_TYPES.contains(type)) {
            // the card channel's dialog hides its page and waits for the result page: straight on to it
            answer.put("url", "https://" + PAY_HOST + "/pay/webpay_submit.php?order=" + id + "&type=" + type);
        } else {
            answer.put("url", "https://" + PAY_HOST + "/pay/webpay.php?order=" + id + "&type=" + type);
        }
        return Response.json(answer);
    }

    static Response captcha(Request request) throws Exception {
        String session = session(request);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(session, code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 14, 22);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Response response = new Response(200, "image/png", png.toByteArray());
        request.exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; Path=/");
        return response;
    }

    static Response checkCaptcha(Request request) {
        String expected = CAPTCHAS.get(session(request));
        String uid = request.param("uid");
        if (expected == null || !expected.equals(request.param("captcha"))) {
            return stat("fail", "验证码错误");
        }
        CAPTCHAS.remove(session(request));
        if (uid != null) {
            ORDER_TIMES.remove(uid);
        }
        return stat("success", "");
    }

    static Response display(Request request) {
        Order order = ORDERS.get(String.valueOf(request.param("porder")));
        if (order == null) {
            return stat("fail", "订单不存在");
        }
        boolean paid = Billing.isPaid(order.id);
        JSONObject answer = new JSONObject(true);
        answer.put("stat", "success");
        answer.put("porder", order.id);
        answer.put("order_stat", paid ? "1" : "0");
        answer.put("upstat", paid ? 1 : 0);
        answer.put("msg", paid ? "充值成功" : "订单未支付");
        return Response.json(answer);
    }

    static Response offcall(Request request) {
        String[] parts = decode(request.param("sign")).split("\\|", -1);
        Order order = parts.length == 2 ? ORDERS.get(parts[0]) : null;
        // An order made before the client knew its uid is signed with an empty one.
        if (order == null || !parts[1].isEmpty() && !order.uid.equals(parts[1])) {
            return stat("fail", "签名无效");
        }
        if ("checkmark".equals(request.param("mode"))) {
            return stat("success", "");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("stat", "success");
        answer.put("sign", encode(order.id + "|" + order.uid + "|" + (Billing.isPaid(order.id) ? "1" : "0")));
        return Response.json(answer);
    }

    static Response singleMark(Request request) throws Exception {
        String mark = request.param("mark");
        String extra = request.param("extra");
        String sign = StandInServer.md5(nz(mark) + nz(extra) + nz(request.param("time")) + nz(request.param("gamekey")));
        JSONObject answer = new JSONObject(true);
        if (!sign.equals(request.param("sign"))) {
            answer.put("code", 33);
            answer.put("message", "签名错误");
        } else if (paidOnce(mark, extra)) {
            answer.put("code", 32);
            answer.put("message", "该商品只能购买一次，您已购买");
        } else {
            answer.put("code", 100);
            answer.put("message", "可以购买");
        }
        return Response.json(answer);
    }

    static Response payPage(Request request) {
        Order order = ORDERS.get(String.valueOf(request.param("order")));
        if (order == null) {
            return html(404, "订单不存在", "<p>订单不存在</p>");
        }
        return html(200, "网页支付", "<p>订单号：" + order.id + "</p><p>金额：" + order.money + "元</p>"
                + "<p>商品：" + order.subject + "</p>"
                + "<a href=\"https://" + PAY_HOST + "/pay/webpay_submit.php?order=" + order.id + "\">确认支付</a>");
    }

    /** Sends the browser on to the order's result url; an unpaid order's carries msg=. */
    static Response paySubmit(Request request) throws Exception {
        Order order = ORDERS.get(String.valueOf(request.param("order")));
        if (order == null) {
            return html(404, "订单不存在", "<p>订单不存在</p>");
        }
        String url = "https://" + PAY_HOST + NOTIFY_PATH + "?ac=display&porder=" + order.id;
        if (!Billing.isPaid(order.id)) {
            url += "&msg=" + URLEncoder.encode("订单未支付", "UTF-8");
        }
        request.exchange.getResponseHeaders().set("Location", url);
        return html(302, "跳转", "<a href=\"" + url + "\">返回游戏</a>");
    }

    private static Object[] channel(String type) {
        for (Object[] c : CHANNELS) {
            if (c[0].equals(type)) {
                return c;
            }
        }
        return null;
    }

    /** Amount in a list "a,b" or a range "a-b" (whole yuan). */
    static boolean amountAllowed(String money, String spec) {
        int value = Integer.parseInt(money);
        for (String part : spec.split(",")) {
            String[] range = part.split("-");
            if (range.length == 2 ? value >= Integer.parseInt(range[0].trim()) && value <= Integer.parseInt(range[1].trim())
                    : value == Integer.parseInt(range[0].trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean paidOnce(String mark, String extra) {
        for (Order o : ORDERS.values()) {
            if (o.mark.equals(mark) && extra != null && extra.equals(o.extra) && Billing.isPaid(o.id)) {
                return true;
            }
        }
        return false;
    }

    /** Counts the uid's orders of the last minute; too many asks for a captcha. */
    private static boolean tooOften(String uid) {
        long now = System.currentTimeMillis();
        List<Long> times = ORDER_TIMES.computeIfAbsent(uid, k -> new ArrayList<>());
        synchronized (times) {
            for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
                if (now - it.next() > ORDER_WINDOW_MS) {
                    it.remove();
                }
            }
            if (times.size() >= ORDERS_BEFORE_CAPTCHA) {
                return true;
            }
            times.add(now);
            return false;
        }
    }

    private static String session(Request request) {
        String cookie = request.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && "PHPSESSID".equals(kv[0])) {
                    return kv[1];
                }
            }
        }
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** The recharge SDK's sign codec (SignUtils): UTF-8 XOR the key, Base64. */
    static String encode(String text) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decode(String sign) {
        try {
            return sign == null ? "" : new String(xor(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ SIGN_KEY[i % SIGN_KEY.length]);
        }
        return out;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Response stat(String stat, String msg) {
        JSONObject json = new JSONObject(true);
        json.put("stat", stat);
        json.put("msg", msg);
        return Response.json(json);
    }
}
