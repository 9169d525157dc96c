/*
 * multipart/form-data body of a RequestParams that holds files or streams: string, stream and
 * file parts written in order, reporting upload progress to the handler.
 */
package cn.m4399.recharge.thirdparty.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

class PartsEntity extends AbstractHttpEntity {
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ResponseHandler progressHandler;
    private final List<Object[]> parts = new ArrayList<Object[]>();
    private boolean repeatable;

    PartsEntity(ResponseHandler progressHandler) {
        this.progressHandler = progressHandler;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    void addStringPart(String key, String value, String charset) throws IOException {
        parts.add(new Object[]{header(key, null, "text/plain; charset=" + charset), value.getBytes(charset)});
    }

    void addStreamPart(String key, String fileName, InputStream stream, String contentType) {
        parts.add(new Object[]{header(key, fileName, contentType), stream});
    }

    void addFilePart(String key, File file, String contentType) {
        parts.add(new Object[]{header(key, file.getName(), contentType), file});
    }

    private byte[] header(String key, String fileName, String contentType) {
        StringBuilder sb = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(key).append('"');
        if (fileName != null) {
            sb.append("; filename=\"").append(fileName).append('"');
        }
        sb.append("\r\nContent-Type: ")
                .append(contentType == null ? "application/octet-stream" : contentType)
                .append("\r\n\r\n");
        return sb.toString().getBytes();
    }

    @Override
    public boolean isRepeatable() {
        return repeatable;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        int written = 0;
        for (Object[] part : parts) {
            out.write((byte[]) part[0]);
            Object body = part[1];
            if (body instanceof byte[]) {
                out.write((byte[]) body);
                written += ((byte[]) body).length;
            } else {
                InputStream in = body instanceof File ? new FileInputStream((File) body) : (InputStream) body;
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        if (progressHandler != null) {
                            progressHandler.onProgress(written, -1);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            out.write("\r\n".getBytes());
        }
        out.write(("--" + boundary + "--\r\n").getBytes());
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return !repeatable;
    }
}
