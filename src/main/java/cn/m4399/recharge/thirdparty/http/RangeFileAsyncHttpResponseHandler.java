/*
 * Writes the response body into a file, reporting progress as onProgress(written, total): bytes in
 * the file so far and the expected total (-1 unknown). When the file already holds part of the body
 * the request asks only for the rest (Range) and appends; a 206 reply continues the file, a 416
 * means it was complete. onSuccess(int, Header[], File) reports success,
 * onFailure(int, Header[], Throwable, File) failure.
 */
package cn.m4399.recharge.thirdparty.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public class RangeFileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final File file;

    public RangeFileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public void onSuccess(int statusCode, Header[] headers, File file) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }

    /** Asks for the missing part of a partly written file. */
    void prepare(HttpUriRequest request) {
        if (file.isFile() && file.length() > 0) {
            request.setHeader("Range", "bytes=" + file.length() + "-");
        }
    }

    @Override
    public void onResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        Header[] headers = response.getAllHeaders();
        if (status == 416) {
            sendSuccess(status, headers, null);
            return;
        }
        if (status >= 300) {
            sendFailure(status, headers, null,
                    new HttpResponseException(status, response.getStatusLine().getReasonPhrase()));
            return;
        }
        boolean append = status == 206;
        long start = append ? file.length() : 0;
        HttpEntity entity = response.getEntity();
        long length = entity == null ? -1 : entity.getContentLength();
        int total = length < 0 ? -1 : (int) (start + length);
        if (entity != null) {
            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[4096];
                long written = start;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    written += n;
                    sendProgress((int) written, total);
                }
            } finally {
                out.close();
                in.close();
            }
        }
        sendSuccess(status, headers, null);
    }
}
