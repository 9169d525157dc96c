/*
 * Stand-in server (stubs): the platform server at api.zeus.example (the "server_url" of the
 * platform config), replacing the outside aggregator server that com.zeus.core.internal.http.HttpClient2
 * posts JSON to. Every answer is {code (0 = success), msg, ...}. Requests are checked against the
 * app registered here and its MD5 signature (sorted non-empty parameters but "sign", "k=v&...",
 * then "key=" + app secret):
 *   /realname/verify  judges the 18-digit resident ID (check character, birth date) -> age
 *   /order/create     checks the signed order -> its orderId, extension
 *   /cdkey/use        redeems a code from the table below once -> productId
 *   /order/upload     accepts a paid-order report only for an order Billing holds as paid
 * and the publisher's policy pages that the consent dialog links (www.publisher.example/privacy/).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class PlatformEndpoints {
    static final String HOST = "api.zeus.example";

    /** The registered app: key, secret, channel id. */
    static final String APP_KEY = "karting_app_key";
    static final String APP_SECRET = "karting_app_secret";
    static final String CHANNEL_ID = "4399";

    /** Redeem codes and the product each gives; each code can be used once. */
    static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("KARTGIFT0006", "1");
        CODES.put("KARTGIFT0018", "2");
        CODES.put("KARTGIFT0030", "3");
        CODES.put("VIP30", "3");
    }

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();

    private PlatformEndpoints() {
    }

    static void register() {
        StandInServer.route(HOST, "/realname/verify", PlatformEndpoints::realName);
        StandInServer.route(HOST, "/order/create", PlatformEndpoints::createOrder);
        StandInServer.route(HOST, "/cdkey/use", PlatformEndpoints::useCdKey);
        StandInServer.route(HOST, "/order/upload", PlatformEndpoints::uploadOrder);
        for (String[] page : new String[][] {{"privacy_policy", "隐私政策"}, {"user_protocol", "用户协议"},
                {"child_privacy_policy", "儿童隐私政策"}, {"child_user_protocol", "儿童用户协议"}}) {
            StandInServer.route("www.publisher.example", "/privacy/" + page[0] + ".html",
                    request -> Response.html(200, page[1], "<h1>" + page[1] + "</h1>"));
        }
    }

    static void clear() {
        USED_CODES.clear();
    }

    static Response realName(Request request) {
        JSONObject json = parse(request);
        Response refused = checkApp(json, json == null ? null : json.getString("appKey"), true);
        if (refused != null) {
            return refused;
        }
        String name = json.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return answer(2001, "姓名不能为空");
        }
        int age = age(json.getString("idCard"));
        if (age < 0) {
            return answer(2002, "身份证号码无效");
        }
        JSONObject answer = answerJson(0, "认证成功");
        answer.put("age", age);
        return Response.json(answer);
    }

    static Response createOrder(Request request) {
        JSONObject json = parse(request);
        Response refused = checkApp(json, json != null && CHANNEL_ID.equals(json.getString("channelID"))
                ? APP_KEY : null, true);
        if (refused != null) {
            return refused;
        }
        String orderId = json.getString("orderID");
        double money;
        try {
            money = Double.parseDouble(json.getString("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (isEmpty(orderId) || isEmpty(json.getString("productID")) || !(money > 0)) {
            return answer(3001, "订单参数错误");
        }
        JSONObject answer = answerJson(0, "下单成功");
        answer.put("orderId", orderId);
        answer.put("extension", json.getString("extension"));
        return Response.json(answer);
    }

    static Response useCdKey(Request request) {
        JSONObject json = parse(request);
        Response refused = checkApp(json, json == null ? null : json.getString("appKey"), true);
        if (refused != null) {
            return refused;
        }
        String code = json.getString("cdKey");
        String productId = code == null ? null : CODES.get(code.trim().toUpperCase());
        if (productId == null) {
            return answer(4001, "兑换码无效");
        }
        if (!USED_CODES.add(code.trim().toUpperCase())) {
            return answer(4002, "兑换码已被使用");
        }
        JSONObject answer = answerJson(0, "兑换成功");
        answer.put("productId", productId);
        return Response.json(answer);
    }

    static Response uploadOrder(Request request) {
        JSONObject json = parse(request);
        Response refused = checkApp(json, json == null ? null : json.getString("appKey"), false);
        if (refused != null) {
            return refused;
        }
        String orderId = json.getString("orderId");
        if (isEmpty(orderId) || isEmpty(json.getString("productId"))) {
            return answer(3001, "订单参数错误");
        }
        if (!Billing.isPaid(orderId)) {
            return answer(5001, "订单未支付");
        }
        return answer(0, "上报成功");
    }

    /** Null when the request is JSON of the registered app (and, if signed, signed with its secret). */
    private static Response checkApp(JSONObject json, String appKey, boolean signed) {
        if (json == null) {
            return answer(1001, "参数错误");
        }
        if (!APP_KEY.equals(appKey)) {
            return answer(1002, "应用不存在");
        }
        String sign = json.getString("sign");
        if (signed && (sign == null || !sign.equalsIgnoreCase(sign(json, APP_SECRET)))) {
            return answer(1003, "签名错误");
        }
        return null;
    }

    static String sign(Map<String, Object> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            if (!"sign".equals(entry.getKey()) && !value.isEmpty()) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(secret);
        return StandInServer.md5(sb.toString());
    }

    /** Age in whole years of the holder of an 18-character resident ID, or -1 if the ID is not valid. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        LocalDate birth;
        try {
            birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
                    Integer.parseInt(id.substring(12, 14)));
        } catch (DateTimeException e) {
            return -1;
        }
        LocalDate today = LocalDate.now();
        if (birth.getYear() < 1900 || birth.isAfter(today)) {
            return -1;
        }
        return Period.between(birth, today).getYears();
    }

    private static JSONObject parse(Request request) {
        try {
            return JSON.parseObject(request.bodyText());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject answerJson(int code, String msg) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }

    private static Response answer(int code, String msg) {
        return Response.json(answerJson(code, msg));
    }
}
