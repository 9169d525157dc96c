package cn.m4399.recharge.e.a.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * A {@link HttpStack} based on {@link HttpURLConnection}: POSTs the form-encoded parameters and
 * returns status, headers and body as an Apache response.
 */
public class HurlHttpStack extends HttpStack {

    @Override
    public HttpResponse performRequest(String url, Map<String, String> additionalHeaders,
                                       Map<String, String> params) throws IOException {
        // The parameters must be stored before getBody() reads them.
        mParams = params;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(8000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType());
            for (String key : additionalHeaders.keySet()) {
                connection.setRequestProperty(key, additionalHeaders.get(key));
            }
            byte[] body = getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1,
                    code, connection.getResponseMessage()));
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayEntity entity = new ByteArrayEntity(in == null ? new byte[0] : readAll(in));
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    response.addHeader(header.getKey(), header.getValue().get(0));
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
