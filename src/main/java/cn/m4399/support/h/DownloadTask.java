/*
 * Downloads a URL into a file on a background thread, resuming from bytes already on disk.
 * doInBackground first probes with HEAD requests, following 301 and 302 redirects to record the
 * final URL and its Content-Length. It then compares that length with the file's size and either
 * reports the file complete or requests the remainder with a Range header. Progress flows through
 * publishProgress to onProgressUpdate, which fires the listener's onStart on the first update, and
 * onPostExecute hands the result code to the listener.
 */
package cn.m4399.support.h;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Long, Integer> {

    /**
     * Codes given to DownloadListener.onFinished: 0 newly downloaded, 1 already complete, 2
     * failed.
     */
    static final int RESULT_FAILED = 2;
    private static final int RESULT_OK = 1;
    private static final int RESULT_DOWNLOADED = 0;
    private final DownloadListener listener;

    /**
     * Set by probeUrl, then read by doInBackground to choose and build the download request.
     */
    private long contentLength = 0;
    private String finalUrl;

    DownloadTask(DownloadListener l) {
        listener = l;
    }


    private boolean probeUrl(final String url) {
        boolean ok = false;
        try {
            final HttpURLConnection urlConnection = openConnection(url);
            urlConnection.setRequestMethod("HEAD");
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                finalUrl = url;
                // A missing or non-numeric Content-Length throws here, and the catch turns the
                // probe into false.
                contentLength = Long.parseLong(urlConnection.getHeaderField("Content-Length"));
                ok = true;
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                finalUrl = urlConnection.getHeaderField("Location");
                if (!TextUtils.isEmpty(finalUrl)) {
                    // The Location header may be relative, so it is resolved against the current
                    // URL; the recursive probe's outcome becomes this one's.
                    ok = probeUrl(new URL(new URL(url), finalUrl).toString());
                }
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            Logger.warn("Get file content length failed: %s, %s", url, e.getMessage());
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With a listener every result is delivered; without one only failure is surfaced, as a
        // toast.
        if (listener != null) {
            listener.onFinished(result);
        } else if (result == RESULT_FAILED) {
            Toast.makeText(AppContext.getContext(), "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        final Long cur = values[0];

        // Logs only when the byte count is a multiple of 10, thinning out per-chunk logging.
        if (Logger.isDebugEnabled() && cur % 10 == 0) {
            Logger.info("Downloading: %s, %s", cur, values[1]);
        }

        // Only the explicit 0 published before the first read has cur 0, since later counts grow
        // by positive read sizes, so onStart fires once per transfer.
        if (cur == 0 && listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        long downloadSize = 0;
        int result = RESULT_FAILED;

        // params[1] is the target path; bytes already there become the resume offset.
        final File targetFile = new File(params[1]);
        if (targetFile.exists()) {
            downloadSize = targetFile.length();
        }

        boolean tested = probeUrl(params[0]);
        Logger.info("", targetFile, downloadSize, finalUrl, contentLength);

        // A failed probe or a zero length leaves RESULT_FAILED.
        if (tested && contentLength != 0) {
            // E.g. a 5,000,000-byte resource with 5,000,000 bytes on disk returns RESULT_OK with
            // no request and no progress, so onStart is not called.
            if (contentLength == downloadSize) {
                return RESULT_OK;
            }

            InputStream inputStream = null;
            FileOutputStream outPutStream = null;
            try {
                HttpURLConnection urlConnection = openConnection(finalUrl);
                urlConnection.setReadTimeout(30000);
                urlConnection.setRequestMethod("GET");
                // With 2,000,000 bytes on disk and a length of 5,000,000 the header is
                // "bytes=2000000-5000000".
                urlConnection.setRequestProperty("Range", "bytes=" + downloadSize + "-" + contentLength);
                inputStream = urlConnection.getInputStream();
                // A server that ignores the range sends the whole file (200): it replaces the part.
                boolean partial = urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (!partial) {
                    downloadSize = 0;
                }
                // Appends when the server honoured the range; otherwise the file is truncated and
                // rewritten from the start.
                outPutStream = new FileOutputStream(targetFile, partial);
                byte buffer[] = new byte[16 * 1024];

                publishProgress(0L, contentLength);

                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outPutStream.write(buffer, 0, count);
                    // The running total includes resumed bytes, so progress is absolute against
                    // contentLength.
                    downloadSize += count;

                    publishProgress(downloadSize, contentLength);
                }
                // Reached only when the stream ends without an exception.
                result = RESULT_DOWNLOADED;
            } catch (Exception e) {
                Logger.warn("Download file failed: %s, %s", finalUrl, e.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outPutStream != null) {
                        outPutStream.close();
                    }
                } catch (IOException e) {
                    Logger.warn("Close stream failed: %s, %s", finalUrl, e.getMessage());
                }
            }
        }

        return result;
    }

    private HttpURLConnection openConnection(String fileURL) throws IOException {
        final URL url = new URL(fileURL);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setRequestProperty("Charset", "UTF-8");
        // An empty Accept-Encoding keeps the body uncompressed, so the bytes read line up with the
        // Content-Length used for resume and completion checks.
        connection.setRequestProperty("Accept-Encoding", "");
        return connection;
    }
}
