/*
 * Stand-in server (stubs): the ad union's statistics server stat.mediaunion.example, replacing the
 * outside service that com.elvatix.adunion.core.stat.AdStatTracker reports ad events to (GET with
 * appId, adType, channel, posId, cPosId, version, source). It checks that a report is complete
 * and of a known source and answers {code, msg}; the caller only logs the answer.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class AdUnionEndpoints {
    static final String HOST = "stat.mediaunion.example";

    static final List<String> REQUIRED = Arrays.asList("appId", "adType", "channel", "posId", "source");
    static final List<String> SOURCES = Arrays.asList("req", "show", "click", "video_not_complete", "video_error");

    private AdUnionEndpoints() {
    }

    static void register() {
        StandInServer.route(HOST, "/mobile_union/media.log", AdUnionEndpoints::stat);
    }

    static Response stat(Request request) {
        JSONObject answer = new JSONObject(true);
        for (String name : REQUIRED) {
            String value = request.param(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                answer.put("code", 1);
                answer.put("msg", "missing " + name);
                return Response.json(answer);
            }
        }
        String source = request.param("source");
        if (!SOURCES.contains(source)) {
            answer.put("code", 2);
            answer.put("msg", "unknown source " + source);
            return Response.json(answer);
        }
        answer.put("code", 0);
        answer.put("msg", "ok");
        return Response.json(answer);
    }
}
