package cn.m4399.recharge.toolkit;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the SDKs: the shared SDK folder on external storage (shared by the games of one
 * device), the app's cache, and whole-file text reads and writes (UTF-8).
 */
public final class FileUtils {
    private static final String SDK_DIR = "m4399SDK";
    /** Free space below which the external storage counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private FileUtils() {
    }

    /** The named file in the shared SDK folder, null when external storage is not mounted. */
    public static File getExternalSdkFile(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), SDK_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }

    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /** Writes the text as the whole file; false when it could not be written. */
    public static boolean writeFile(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", "write " + file + ": " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /** The whole file as text, null when it is absent or unreadable. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Logger.error("FileUtils", "read " + file + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /** Whether external storage is mounted with some room left. */
    public static boolean hasSdcardSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return fs.getAvailableBytes() > MIN_FREE_BYTES;
        } catch (Exception e) {
            return false;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
