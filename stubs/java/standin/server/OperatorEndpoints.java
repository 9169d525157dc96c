/*
 * Stand-in server (stubs): the operator SDK's servers m.gameapi.example and api.gamesdk.example,
 * replacing the outside game-operation service that cn.m4399.operate calls at init. Requests are
 * forms whose "device" field is the SDK's device JSON (GAME_KEY, DEVICE_IDENTIFIER, UDID, ...);
 * answers are {code, message, result} with the SDK's codes ("100" done, "87" latest, "86" error):
 *   /openapi/game-config.html    the game's online config; client_id is derived from game and device,
 *                                is_autoupdate is "1" unless a test turns it off (Upgrades.setAutoUpdate)
 *                                or STANDIN_UPGRADE has ",manual"
 *   /openapi/gift-exchange.html  exchanges a gift code of the table below, each once; gift_mark is
 *                                derived from code and device
 *   /openapi/check-upgrade.html  the update that Upgrades offers ("100"), else "87" latest
 *   /openapi/collect-single.html takes an app state or heartbeat report
 * and the game box's page that the config's game_store_url names (app.gamecenter.example).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class OperatorEndpoints {
    static final String CONFIG_HOST = "m.gameapi.example";
    static final String API_HOST = "api.gamesdk.example";

    /** The registered game: its key (the platform's app key) and online config. */
    static final String GAME_KEY = "karting_app_key";
    static final String GAME_UNION = "karting_union";
    static final String GAME_BOX_ID = "1001";
    static final String GAME_STORE_URL = "http://app.gamecenter.example/app-wap-qd-sdk.html";
    static final int FORUMS_ID = 4399;

    /** Gift codes (name + check character: the first hex digit of the name's md5) and their gifts. */
    static final Map<String, String> GIFTS = new HashMap<>();

    static {
        for (String[] gift : new String[][] {{"KARTNEWBIE01", "新手礼包：金币 x1000"},
                {"KARTRACER007", "赛车手礼包：氮气 x5"}}) {
            GIFTS.put(gift[0] + StandInServer.md5(gift[0]).charAt(0), gift[1]);
        }
    }

    private static final Set<String> USED_GIFTS = ConcurrentHashMap.newKeySet();

    static final Set<String> ACTIONS = new HashSet<>(Arrays.asList("APP_DID_FINISH_LAUNCHING",
            "APP_DID_BECOME_ACTIVE", "APP_WILL_RESIGN_ACTIVE", "APP_HEARTBEAT"));

    private OperatorEndpoints() {
    }

    static void register() {
        StandInServer.route(CONFIG_HOST, "/openapi/game-config.html", OperatorEndpoints::gameConfig);
        StandInServer.route(API_HOST, "/openapi/check-upgrade.html", OperatorEndpoints::checkUpgrade);
        StandInServer.route(API_HOST, "/openapi/collect-single.html", OperatorEndpoints::collect);
        StandInServer.route(CONFIG_HOST, "/openapi/gift-exchange.html", OperatorEndpoints::giftExchange);
        StandInServer.route("app.gamecenter.example", "/app-wap-qd-sdk.html",
                request -> Response.html(200, "游戏盒", "<h1>游戏盒</h1>"));
        Upgrades.fromEnvironment();
    }

    static Response gameConfig(Request request) {
        JSONObject device = device(request);
        if (device == null) {
            return answer("86", "游戏不存在", null);
        }
        String deviceId = device.getString("UDID");
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = device.getString("DEVICE_IDENTIFIER");
        }
        JSONObject result = new JSONObject(true);
        result.put("client_id", StandInServer.md5(GAME_KEY + "|" + deviceId).substring(0, 16));
        result.put("key", GAME_UNION);
        result.put("game_box_id", GAME_BOX_ID);
        result.put("game_store_url", GAME_STORE_URL);
        result.put("forums_id", FORUMS_ID);
        result.put("is_autoupdate", Upgrades.isAutoUpdate() ? "1" : "0");
        return answer("100", "成功", result);
    }

    static Response checkUpgrade(Request request) throws Exception {
        JSONObject device = device(request);
        if (device == null) {
            return answer("86", "游戏不存在", null);
        }
        if (request.param("versioncode") == null || !request.param("versioncode").matches("\\d+")) {
            return answer("86", "参数错误", null);
        }
        JSONObject upgrade = Upgrades.check(device.getString("BID"), Integer.parseInt(request.param("versioncode")),
                request.param("md5File"));
        return upgrade == null ? answer("87", "已是最新版本", null) : answer("100", "有新版本", upgrade);
    }

    static Response giftExchange(Request request) {
        JSONObject device = device(request);
        if (device == null || !GAME_KEY.equals(request.param("game_key"))) {
            return answer("86", "游戏不存在", null);
        }
        String code = request.param("code");
        String gift = code == null ? null : GIFTS.get(code);
        if (gift == null) {
            return answer("404", "兑换码不存在", null);
        }
        if (!USED_GIFTS.add(code)) {
            return answer("409", "兑换码已被使用", null);
        }
        JSONObject result = new JSONObject(true);
        result.put("success_tip", gift);
        result.put("gift_mark", StandInServer.md5(code + "|" + device.getString("DEVICE_IDENTIFIER")));
        return answer("200", "兑换成功", result);
    }

    static Response collect(Request request) {
        if (device(request) == null) {
            return answer("86", "游戏不存在", null);
        }
        if (!ACTIONS.contains(request.param("action"))) {
            return answer("86", "未知的统计类型", null);
        }
        return answer("100", "成功", null);
    }

    /** The device JSON of the request, or null when it is missing or names another game. */
    private static JSONObject device(Request request) {
        try {
            JSONObject device = JSON.parseObject(request.param("device"));
            return device != null && GAME_KEY.equals(device.getString("GAME_KEY")) ? device : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Response answer(String code, String message, JSONObject result) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        if (result != null) {
            json.put("result", result);
        }
        return Response.json(json);
    }
}
