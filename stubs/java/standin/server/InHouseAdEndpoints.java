/*
 * Stand-in server (stubs): the in-house ad server ad.mediaunion.example, replacing the outside
 * service behind the in-house ad SDK (cn.m4399.ad, ad union platform "4"). Its ad units are
 * registered per app below, each with the campaign it serves. Answers are {code (100 = success),
 * message, result}:
 *   /sdk/units        ?appId             -> the app's units {units:[{adpKey}]}
 *   /sdk/material     ?appId&adpKey(s)   -> the campaigns' materials {materials:[..]}; 103 = none
 *   /sdk/track        ?e&adpKey          -> counts the event; a video end must carry the play
 *                                           data and the sign the SDK computes over them
 *   /sdk/apk/<pkg>.apk                   -> the advertised app (made by stubs/prepare.sh): HEAD
 *                                           gives its length, GET a "Range: bytes=from-to" part
 *                                           (206) or all of it
 *   /sdk/landing/<campaign>              -> the advertiser's page
 *   /sdk/exception    POST crash record  -> 200 once kept
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InHouseAdEndpoints {
    static final String HOST = "ad.mediaunion.example";
    static final String BASE = "http://" + HOST;

    /** The salt the SDK signs video ends with (AdEventTracker). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    static final List<String> EVENTS = Arrays.asList("show", "click", "videoStart", "videoEnd",
            "downloadStart", "downloadEnd", "install");

    /** Registered units by app: unit id -> campaign ("app:<package>" download, "web:<name>" page). */
    static final Map<String, Map<String, String>> UNITS = new HashMap<>();

    static {
        Map<String, String> karting = new HashMap<>();
        karting.put("m4399_video_1", "app:com.example.racer");
        karting.put("m4399_video_2", "web:summer-sale");
        UNITS.put("m4399_karting_app", karting);
    }

    /** Counted tracker events by "adpKey/event"; crash records kept. */
    static final Map<String, AtomicInteger> TRACKED = new ConcurrentHashMap<>();
    static final List<String> CRASHES = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private InHouseAdEndpoints() {
    }

    static void register() {
        StandInServer.route(HOST, "/sdk/units", InHouseAdEndpoints::units);
        StandInServer.route(HOST, "/sdk/material", InHouseAdEndpoints::material);
        StandInServer.route(HOST, "/sdk/track", InHouseAdEndpoints::track);
        StandInServer.route(HOST, "/sdk/exception", InHouseAdEndpoints::exception);
        for (Map<String, String> units : UNITS.values()) {
            for (String campaign : units.values()) {
                if (campaign.startsWith("app:")) {
                    String pkg = campaign.substring(4);
                    StandInServer.route(HOST, "/sdk/apk/" + pkg + ".apk", r -> apk(r, pkg));
                } else {
                    String name = campaign.substring(4);
                    StandInServer.route(HOST, "/sdk/landing/" + name, r -> landing(name));
                }
            }
        }
    }

    static void clear() {
        TRACKED.clear();
        CRASHES.clear();
    }

    static Response units(Request request) {
        Map<String, String> units = UNITS.get(request.param("appId"));
        if (units == null) {
            return answer(104, "unknown app " + request.param("appId"), null);
        }
        JSONArray list = new JSONArray();
        for (String unit : units.keySet()) {
            JSONObject item = new JSONObject();
            item.put("adpKey", unit);
            list.add(item);
        }
        JSONObject result = new JSONObject();
        result.put("units", list);
        return answer(100, "ok", result);
    }

    static Response material(Request request) throws Exception {
        Map<String, String> units = UNITS.get(request.param("appId"));
        String keys = request.param("adpKeys") != null ? request.param("adpKeys") : request.param("adpKey");
        JSONArray materials = new JSONArray();
        for (String unit : keys == null ? new String[0] : keys.split(",")) {
            String campaign = units == null ? null : units.get(unit);
            if (campaign != null) {
                materials.add(videoMaterial(unit, campaign, request.param("udid")));
            }
        }
        if (materials.isEmpty()) {
            return answer(103, "no ad for " + keys, null);
        }
        JSONObject result = new JSONObject();
        result.put("materials", materials);
        return answer(100, "ok", result);
    }

    private static JSONObject videoMaterial(String unit, String campaign, String udid) throws Exception {
        JSONObject m = new JSONObject(true);
        m.put("type", "video");
        m.put("adpKey", unit);
        m.put("width", 1280);
        m.put("height", 720);
        JSONObject video = new JSONObject(true);
        video.put("url", BASE + "/sdk/video/" + unit + ".mp4");
        video.put("reward", 1);
        video.put("closable", true);
        m.put("video", video);
        String name = campaign.substring(4);
        if (campaign.startsWith("app:")) {
            byte[] apk = apkBytes(name);
            JSONObject app = new JSONObject(true);
            app.put("pkg", name);
            app.put("appName", name.substring(name.lastIndexOf('.') + 1));
            app.put("versionCode", 1);
            app.put("downloadUrl", BASE + "/sdk/apk/" + name + ".apk");
            app.put("md5", StandInServer.md5(apk));
            app.put("size", apk.length);
            m.put("actionType", 6);
            m.put("appInfo", app);
        } else {
            JSONObject target = new JSONObject(true);
            target.put("url", BASE + "/sdk/landing/" + name);
            m.put("actionType", 1);
            m.put("targetInfo", target);
        }
        JSONObject trackers = new JSONObject(true);
        for (String event : EVENTS) {
            String url = BASE + "/sdk/track?e=" + event + "&adpKey=" + unit;
            if ("videoEnd".equals(event)) {
                url += "&versionv=1&planid=" + name + "&datatraceid=" + System.nanoTime() + "&udid="
                        + (udid == null ? "" : udid) + "&vid=" + unit + "&gid=karting";
            }
            JSONArray urls = new JSONArray();
            urls.add(url);
            trackers.put(event, urls);
        }
        m.put("trackers", trackers);
        return m;
    }

    static Response track(Request request) {
        String event = request.param("e");
        String unit = request.param("adpKey");
        boolean known = false;
        for (Map<String, String> units : UNITS.values()) {
            known |= units.containsKey(unit);
        }
        if (!EVENTS.contains(event) || !known) {
            return answer(105, "unknown event " + event + " of " + unit, null);
        }
        if ("videoEnd".equals(event)) {
            String signed = param(request, "versionv") + param(request, "planid") + param(request, "datatraceid")
                    + param(request, "udid") + param(request, "vid") + param(request, "gid")
                    + param(request, "playTime") + param(request, "duration") + param(request, "callbackUrl")
                    + SIGN_SALT;
            String sign = StandInServer.md5(signed);
            if (request.param("playTime") == null || !sign.equals(request.param("sign"))) {
                return answer(106, "bad video end sign", null);
            }
        }
        int count = TRACKED.computeIfAbsent(unit + "/" + event, k -> new AtomicInteger()).incrementAndGet();
        JSONObject result = new JSONObject();
        result.put("count", count);
        return answer(100, "ok", result);
    }

    private static String param(Request request, String name) {
        String value = request.param(name);
        return value == null ? "" : value;
    }

    /** The app's package as served: HEAD tells its length, a Range asks for a part of it. */
    static Response apk(Request request, String pkg) throws Exception {
        byte[] apk = apkBytes(pkg);
        Response whole = new Response(200, "application/vnd.android.package-archive", apk);
        whole.headers.put("Accept-Ranges", "bytes");
        if ("HEAD".equals(request.method)) {
            whole.headers.put("Content-Length", String.valueOf(apk.length));
            return whole;
        }
        String range = request.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            return whole;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(m.group(2)), apk.length - 1);
        if (from >= apk.length || from > to) {
            Response refused = Response.text(416, "range not satisfiable");
            refused.headers.put("Content-Range", "bytes */" + apk.length);
            return refused;
        }
        Response part = new Response(206, whole.contentType, Arrays.copyOfRange(apk, from, to + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        return part;
    }

    /** The package: the minimal app of that name that stubs/prepare.sh makes in the build's apps folder. */
    static byte[] apkBytes(String pkg) throws Exception {
        File apps = new File(Upgrades.releasesDir().getParentFile(), "apps");
        return Files.readAllBytes(new File(apps, pkg + ".apk").toPath());
    }

    static Response landing(String name) {
        String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
        return new Response(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Response exception(Request request) {
        if (!"POST".equals(request.method) || request.body.length == 0) {
            return Response.text(400, "no crash record");
        }
        CRASHES.add(request.bodyText());
        return Response.text(200, "kept " + CRASHES.size());
    }

    private static Response answer(int code, String message, JSONObject result) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("message", message);
        if (result != null) {
            answer.put("result", result);
        }
        return Response.json(answer);
    }
}
