/*
 * Installs a process-wide uncaught-exception handler that writes selected crash traces to
 * timestamped files in one directory, then passes each crash on to the handler that was the
 * default before it. install first makes sure the directory exists; only then does it replace the
 * default handler and start an ExceptionUploader over the same directory, so records left by
 * earlier crashes are sent at start-up. A trace is written only if its text contains the
 * configured key and the directory can still be created.
 */
package cn.m4399.support.exception;

import android.os.Build;
import android.support.annotation.NonNull;

import cn.m4399.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 本地异常信息拦截，并上报服务端统计
 */
public class ExceptionInterceptor implements Thread.UncaughtExceptionHandler {
    private final String exceptionDir;
    private final String exceptionKey;
    private final ExceptionFormatter formatter;
    /**
     * The default handler captured at install time; it may be null, in which case the crash goes
     * no further than this class.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private ExceptionInterceptor(String exceptionDir,
                                 String exceptionKey,
                                 ExceptionFormatter formatter,
                                 Thread.UncaughtExceptionHandler defaultHandler) {
        this.exceptionDir = exceptionDir;
        // Brand, model and OS release are added to the formatter once, at construction, not per
        // crash; the field keeps whatever the chained calls return.
        this.formatter = formatter.key("brand").value(Build.BRAND)
                .key("model").value(Build.MODEL)
                .key("system_version").value(Build.VERSION.RELEASE);
        this.exceptionKey = exceptionKey;
        this.defaultHandler = defaultHandler;
    }

    public static void install(String exceptionDir,
                               String exceptionKey,
                               String exceptionUploadURL,
                               ExceptionFormatter formatter) {
        // If the directory cannot be prepared, nothing is installed and no upload starts, so the
        // previous default handler stays in place.
        if (prepareDir(exceptionDir)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionInterceptor(
                            exceptionDir,
                            exceptionKey,
                            formatter,
                            Thread.getDefaultUncaughtExceptionHandler()));
            // The directory goes first and the URL second, the order ExceptionUploader reads its
            // parameters in.
            new ExceptionUploader().execute(
                    exceptionDir, exceptionUploadURL);
        }
    }

    private static boolean prepareDir(String exceptionDir) {
        File exceptionRootDir = new File(exceptionDir);
        // True when the path already exists or mkdirs creates it.
        if (!exceptionRootDir.exists() && !exceptionRootDir.mkdirs()) {
            Logger.error("Initialize extractTrace dir failed, self extractTrace handler unavailable");
        } else {
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return "ExceptionInterceptor{" +
                "mExceptionDir='" + exceptionDir + '\'' +
                ", mExceptionFormatter=" + formatter +
                ", mExceptionKey='" + exceptionKey + '\'' +
                '}';
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String trace = stackTraceToString(e);
        if (isRecordable(trace)) {
            try {
                // The same millisecond value names the file and is passed to the formatter, so
                // file name and record time agree.
                long currentST = System.currentTimeMillis();
                // Opened with append false, so a second crash in the same millisecond overwrites
                // the first record.
                FileWriter fileWriter = new FileWriter(exceptionFilePath(currentST), false);
                fileWriter.write(formatter.format(trace, currentST));
                fileWriter.close();
            } catch (IOException ie) {
                Logger.error("Write trace message failed, %s", ie.getMessage());
            }
        }
        // Runs whether or not the record was written, so the crash still reaches the earlier
        // handler.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private boolean isRecordable(String trace) {
        // The key is checked first, so prepareDir runs only for matching traces; it runs again
        // because the directory may have gone since install.
        return trace.contains(exceptionKey) && prepareDir(exceptionDir);
    }

    private String exceptionFilePath(long time) {
        // For directory "/x/exc" and time 1234 this gives "/x/exc/1234.exception", the suffix
        // ExceptionUploader filters on.
        return exceptionDir + File.separator + time + ".exception";
    }

    private String stackTraceToString(Throwable e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        try {
            e.printStackTrace(ps);
        } finally {
            try {
                baos.close();
            } catch (IOException ie) {
                Logger.error("Close stream failed: %s", ie.getMessage());
            }
        }
        return baos.toString();
    }
}
