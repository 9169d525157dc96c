package cn.m4399.support.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The resumable download: a complete file is not fetched again, a partial one is continued
 * from where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final byte[] content = new byte[50000];
    private final List<String> requests = new ArrayList<>();
    private ServerSocket server;
    private File target;
    private boolean rangeIgnored;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        // A fixture serving the file on this machine: HEAD, and GET with an optional Range.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        serve(s);
                    } catch (Exception ignored) {
                        // closed at the end of the test
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        String request = in.readLine();
        int from = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            Matcher m = Pattern.compile("(?i)range: bytes=(\\d+)-.*").matcher(line);
            if (m.matches()) {
                from = Integer.parseInt(m.group(1));
                request += " " + line.substring(7);
            }
        }
        synchronized (requests) {
            requests.add(request.replaceAll(" HTTP/1.1", "").replaceAll(" /app.apk", ""));
        }
        OutputStream out = s.getOutputStream();
        if (request.startsWith("HEAD")) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes());
        } else if (rangeIgnored) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes());
            out.write(content);
        } else {
            out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (content.length - from)
                    + "\r\nContent-Range: bytes " + from + "-" + (content.length - 1) + "/" + content.length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            out.write(content, from, content.length - from);
        }
        out.flush();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private int download() throws Exception {
        final int[] code = {-1};
        FileDownloader.download("http://localhost:" + server.getLocalPort() + "/app.apk", target.getPath(),
                new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float percent, float downloadedInMB) {
                    }

                    @Override
                    public void onFinished(int c) {
                        code[0] = c;
                    }
                });
        for (long end = System.currentTimeMillis() + 10000; code[0] < 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return code[0];
    }

    private void keep(int length) throws Exception {
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(content, 0, length);
        }
    }

    @Test
    public void newFileIsDownloadedWhole() throws Exception {
        assertEquals(0, download());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals("[HEAD, GET bytes=0-50000]", requests.toString());
    }

    @Test
    public void partialFileIsContinuedFromItsEnd() throws Exception {
        keep(20000);
        assertEquals(0, download());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(Arrays.asList("HEAD", "GET bytes=20000-50000"), requests);
    }

    @Test
    public void partialFileIsReplacedWhenTheServerSendsTheWholeFile() throws Exception {
        rangeIgnored = true;
        keep(20000);
        assertEquals(0, download());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aDownloadWithoutListenerTellsOfAFailureOnly() throws Exception {
        FileDownloader.download("http://localhost:" + server.getLocalPort() + "/app.apk", target.getPath(), null);
        for (long end = System.currentTimeMillis() + 10000; target.length() < content.length
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertNull(ShadowToast.getTextOfLatestToast());

        FileDownloader.download("http://localhost:1/app.apk", target.getPath() + ".2", null);
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeFileIsNotFetchedAgain() throws Exception {
        keep(content.length);
        assertEquals(1, download());
        assertEquals("[HEAD]", requests.toString());
    }
}
