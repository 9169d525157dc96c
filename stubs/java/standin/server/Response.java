/*
 * Stand-in server (stubs): the answer a handler gives - status, content type and body. Part of
 * the stand-in for the code's *.example servers.
 */
package standin.server;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    final int status;
    final String contentType;
    final byte[] body;
    /** Further response headers (Content-Range, ...). */
    final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(Object value) {
        return new Response(200, "application/json; charset=UTF-8",
                JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page with this title and body. */
    public static Response html(int status, String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new Response(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
