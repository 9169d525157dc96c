/*
 * Stand-in server (stubs): the game's releases behind the operator SDK's update check
 * (api.gamesdk.example/openapi/check-upgrade.html), replacing the outside operator's release
 * service. Nothing is offered unless a test calls offer(), or the environment variable
 * STANDIN_UPGRADE names the kind of offer for the start ("optional" or "forced", plus ",patch", and
 * ",manual" for a game config with automatic update checks off, so the game checks by hand):
 * the newest APK of the build's releases folder (target/releases, files
 * karting-<versionName>-<versionCode>.apk, made by stubs/prepare.sh). An offer is described from
 * the real file it serves (md5, size, url) and, for a patch offer, a bsdiff patch made here from
 * the release whose md5 the client reports to the offered APK. Downloads honour "Range: bytes=N-".
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Upgrades {
    static final String DOWNLOAD_PATH = "/download/";
    private static final Pattern RELEASE = Pattern.compile("karting-(.+)-(\\d+)\\.apk");

    private static volatile Offer offer;
    private static volatile boolean autoUpdate = true;
    /** Downloadable files by name (the offered APK and the patches made for it). */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private Upgrades() {
    }

    /** For tests: offers the APK as the update to its version; a patch too when asked. */
    public static synchronized void offer(File apk, String versionName, int versionCode, boolean compel,
            boolean patch) throws IOException {
        byte[] data = Files.readAllBytes(apk.toPath());
        FILES.clear();
        serve(apk.getName(), data);
        offer = new Offer(apk, data, versionName, versionCode, compel, patch);
    }

    /** For tests: offers the newest release of the build's releases folder. */
    public static void offerLatest(boolean compel, boolean patch) throws IOException {
        File latest = null;
        int latestCode = -1;
        String latestName = null;
        File[] files = releasesDir().listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = RELEASE.matcher(f.getName());
            if (m.matches() && Integer.parseInt(m.group(2)) > latestCode) {
                latest = f;
                latestCode = Integer.parseInt(m.group(2));
                latestName = m.group(1);
            }
        }
        if (latest == null) {
            throw new IOException("no release in " + releasesDir());
        }
        offer(latest, latestName, latestCode, compel, patch);
    }

    /** For tests: offers nothing any more. */
    public static synchronized void withdraw() {
        offer = null;
        FILES.clear();
    }

    /** For tests: whether the game's online config switches automatic update checks on. */
    public static void setAutoUpdate(boolean auto) {
        autoUpdate = auto;
    }

    static boolean isAutoUpdate() {
        return autoUpdate;
    }

    /** The offer the start asks for through STANDIN_UPGRADE, if any. */
    static void fromEnvironment() {
        String kind = System.getenv("STANDIN_UPGRADE");
        if (kind == null || kind.trim().isEmpty()) {
            return;
        }
        autoUpdate = !kind.contains("manual");
        try {
            offerLatest(kind.contains("forced"), kind.contains("patch"));
            System.out.println("standin: offering update " + offer.versionName + " (" + kind.trim() + ")");
        } catch (IOException e) {
            System.out.println("standin: no update to offer: " + e.getMessage());
        }
    }

    static File releasesDir() {
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "target/standin/hosts")).getAbsoluteFile();
        return new File(hosts.getParentFile().getParentFile(), "releases");
    }

    /**
     * The check's result object for a client of this package at this version whose APK has this
     * md5, or null when nothing newer is offered.
     */
    static JSONObject check(String packageName, int versionCode, String apkMd5) throws Exception {
        Offer o = offer;
        if (o == null || versionCode >= o.versionCode) {
            return null;
        }
        JSONObject result = new JSONObject(true);
        result.put("id", String.valueOf(o.versionCode));
        result.put("packag", packageName);
        result.put("version", o.versionName);
        result.put("versioncode", o.versionCode);
        result.put("dateline", o.apk.lastModified() / 1000);
        result.put("is_compel", o.compel ? 1 : 0);
        result.put("update_info", "新版本 " + o.versionName + "，安装包 " + megabytes(o.data.length) + "M");
        result.put("md5_file", StandInServer.md5(o.data));
        result.put("downurl", url(o.apk.getName()));
        result.put("size", megabytes(o.data.length));
        result.put("size_byte", o.data.length);
        byte[] base = o.patch && apkMd5 != null ? release(apkMd5) : null;
        if (base != null) {
            String name = o.apk.getName().replace(".apk", "") + "-from-" + apkMd5.substring(0, 8) + ".patch";
            byte[] patch = FILES.get(name);
            if (patch == null) {
                patch = bsdiff(base, o.data);
                serve(name, patch);
            }
            result.put("patch", url(name));
            result.put("patchSize", megabytes(patch.length));
            result.put("patchMd5", StandInServer.md5(patch));
        }
        return result;
    }

    private static void serve(String name, byte[] data) {
        FILES.put(name, data);
        StandInServer.route(OperatorEndpoints.API_HOST, DOWNLOAD_PATH + name, Upgrades::download);
    }

    /** A download of an offered file; "Range: bytes=N-" gets the rest (206), or 416 past the end. */
    static Response download(Request request) {
        byte[] data = FILES.get(request.path.substring(DOWNLOAD_PATH.length()));
        if (data == null) {
            return Response.text(404, "no such file");
        }
        String range = request.header("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= data.length) {
                return new Response(416, "application/vnd.android.package-archive", new byte[0]);
            }
            return new Response(206, "application/vnd.android.package-archive",
                    Arrays.copyOfRange(data, from, data.length));
        }
        return new Response(200, "application/vnd.android.package-archive", data);
    }

    /** The content of the earlier release with this md5, or null. */
    private static byte[] release(String md5) throws Exception {
        File[] files = releasesDir().listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (RELEASE.matcher(f.getName()).matches()) {
                byte[] data = Files.readAllBytes(f.toPath());
                if (md5.equalsIgnoreCase(StandInServer.md5(data))) {
                    return data;
                }
            }
        }
        return null;
    }

    private static String url(String name) {
        return "http://" + OperatorEndpoints.API_HOST + DOWNLOAD_PATH + name;
    }

    /** Megabytes as the SDK shows them, with enough places that a small file is not 0. */
    private static String megabytes(long bytes) {
        return BigDecimal.valueOf(bytes).divide(BigDecimal.valueOf(1024 * 1024), 6, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * A bsdiff 4 patch ("BSDIFF40", then the bzip2 compressed control, diff and extra blocks) that
     * turns old into new: one control entry whose diff part covers the common length byte by byte
     * and whose extra part is the rest of new.
     */
    static byte[] bsdiff(byte[] old, byte[] neu) throws IOException {
        int common = Math.min(old.length, neu.length);
        byte[] ctrl = new byte[24];
        offtout(common, ctrl, 0);
        offtout(neu.length - common, ctrl, 8);
        offtout(0, ctrl, 16);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (neu[i] - old[i]);
        }
        byte[] ctrlBlock = bzip2(ctrl);
        byte[] diffBlock = bzip2(diff);
        byte[] extraBlock = bzip2(Arrays.copyOfRange(neu, common, neu.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes("US-ASCII"), 0, header, 0, 8);
        offtout(ctrlBlock.length, header, 8);
        offtout(diffBlock.length, header, 16);
        offtout(neu.length, header, 24);
        out.write(header);
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(extraBlock);
        return out.toByteArray();
    }

    /** bsdiff's number: little endian magnitude, top bit the sign. */
    private static void offtout(long x, byte[] buf, int at) {
        long y = Math.abs(x);
        for (int i = 0; i < 8; i++) {
            buf[at + i] = (byte) (y >>> (8 * i));
        }
        if (x < 0) {
            buf[at + 7] |= (byte) 0x80;
        }
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    private static final class Offer {
        final File apk;
        final byte[] data;
        final String versionName;
        final int versionCode;
        final boolean compel;
        final boolean patch;

        Offer(File apk, byte[] data, String versionName, int versionCode, boolean compel, boolean patch) {
            this.apk = apk;
            this.data = data;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.compel = compel;
            this.patch = patch;
        }
    }
}
