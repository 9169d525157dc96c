package cn.m4399.support.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash capture: a crash whose trace names the SDK is written for upload, others are not; the
 * handler installed before still gets every crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionInterceptorTest {
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private static RuntimeException crashIn(String className) {
        RuntimeException e = new RuntimeException("boom");
        e.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 7)});
        return e;
    }

    @Test
    public void onlyCrashesOfTheSdkAreRecordedAndAllAreChained() throws Exception {
        final List<Throwable> chained = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                chained.add(e);
            }
        });
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashes");
        ExceptionInterceptor.install(dir.getPath(), "cn.m4399.ad", "http://ad.mediaunion.example/sdk/exception",
                new ExceptionFormatter().key("app_id").value("app-1"));

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crashIn("com.other.Game"));
        assertEquals(0, dir.listFiles().length);

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crashIn("cn.m4399.ad.Ad"));
        File[] records = dir.listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].getName().endsWith(".exception"));
        JSONObject record = new JSONObject(new String(Files.readAllBytes(records[0].toPath()), "UTF-8"));
        assertEquals("app-1", record.getString("app_id"));
        assertTrue(record.has("model"));
        assertTrue(record.getString("trace").contains("cn.m4399.ad.Ad.run"));
        assertEquals(2, chained.size());
    }

    @Test
    public void recordsOfEarlierCrashesAreUploadedAndOnlyAcceptedOnesDeleted() throws Exception {
        StandInServer.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old-crashes");
        dir.mkdirs();
        File record = new File(dir, "1000.exception");
        Files.write(record.toPath(), "{\"trace\":\"cn.m4399.ad.Ad.run\"}".getBytes("UTF-8"));
        File empty = new File(dir, "2000.exception");
        empty.createNewFile();

        ExceptionInterceptor.install(dir.getPath(), "cn.m4399.ad", "http://ad.mediaunion.example/sdk/exception",
                new ExceptionFormatter());
        // AsyncTask's serial executor may still be busy with an earlier test's task
        for (int i = 0; i < 600 && record.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(record.exists());
        // the server refused the empty record: it stays for the next start
        assertTrue(empty.exists());
    }
}
