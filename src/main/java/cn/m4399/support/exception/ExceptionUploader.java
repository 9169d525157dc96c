/*
 * Background task that posts each pending crash record file to a server and deletes the ones the
 * server accepted. doInBackground takes the directory as its first parameter and the URL as its
 * second, lists files ending in ".exception", and sends each file's raw bytes as the body of its
 * own POST. A file counts as delivered only on HTTP 200; it is then handed through publishProgress
 * to onProgressUpdate, which deletes it on the UI thread, while failed files stay on disk for a
 * later run.
 */
package cn.m4399.support.exception;

import android.os.AsyncTask;

import cn.m4399.support.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ExceptionUploader extends AsyncTask<String, File, Void> {

    @Override
    protected Void doInBackground(String... params) {
        // listExceptionFiles returns an empty array rather than null, so a missing directory just
        // skips the loop.
        for (File exception : listExceptionFiles(params[0])) {
            if (upload(params[1], exception)) {
                publishProgress(exception);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(File... files) {
        // The delete result is only logged; a file that cannot be deleted is uploaded again on the
        // next run.
        boolean result = files[0].delete();
        Logger.debug("Delete exception record file %s %s",
                files[0].getAbsoluteFile(), result ? "success" : "failed");
    }

    private boolean upload(final String server, File exception) {
        OutputStream os = null;
        DataInputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = createConnection(server);
            os = conn.getOutputStream();
            is = new DataInputStream(new FileInputStream(exception));
            byte[] buffer = new byte[4096];
            int byteRead;
            // Copies in 4096-byte chunks; a 10000-byte file goes out as 4096, 4096 and 1808 bytes.
            while ((byteRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, byteRead);
            }
            // Reading the input stream sends the request and waits for the reply; for an error
            // status HttpURLConnection throws, which lands in the catch and returns false.
            conn.getInputStream();
            int resultCode = conn.getResponseCode();
            return resultCode == 200;
        } catch (IOException ioe) {
            Logger.debug("Upload exception failed: %s, %s", server, ioe.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ie) {
                Logger.error("Close stream failed: %s, %s", server, ie.getMessage());
            }
        }
        // Reached only after an IOException.
        return false;
    }

    private HttpURLConnection createConnection(String server) throws IOException {
        HttpURLConnection conn;
        URL url = new URL(server);
        conn = (HttpURLConnection) url.openConnection();
        // Connect timeout 5 seconds, read timeout 10 seconds.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/html");
        conn.setRequestProperty("Cache-Control", "no-cache");
        return conn;
    }

    private File[] listExceptionFiles(String exceptionDir) {
        File parent = new File(exceptionDir);
        if (!parent.exists()) {
            Logger.debug("Parent of exception files not exists: %s", exceptionDir);
            return new File[0];
        }
        // listFiles returns null if the path exists but is not a directory or cannot be read,
        // in which case no files are listed.
        File[] files = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Keeps only names with the suffix ExceptionInterceptor gives its records.
                return pathname.getName().endsWith(".exception");
            }
        });
        return files != null ? files : new File[0];
    }
}
