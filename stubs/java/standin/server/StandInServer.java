/*
 * Stand-in server: replaces the outside servers behind the code's *.example hosts (the platform,
 * the operator SDK, recharge, ad config and stats), which cannot be reached. It runs in the JVM of
 * the tests and the start, on one loopback address chosen for the hosts file this JVM is given
 * (-Djdk.net.hosts.file=FILE): http on port 80 and https on port 443. start() writes FILE, mapping
 * every host below to that address, and a self-signed certificate for these hosts (made with the
 * JDK's keytool) into the trust store named by javax.net.ssl.trustStore, so the URLs in the code
 * reach it unchanged. Handlers are registered per host and path with route(); each endpoint group
 * (PlatformEndpoints, OperatorEndpoints, AdUnionEndpoints, ...) registers its own in start().
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Every *.example host the code names (route() adds the hosts of new endpoints). */
    static final Set<String> HOSTS = new LinkedHashSet<>(Arrays.asList(
            "api.zeus.example", "pay.zeus.example", "www.publisher.example",
            "api.gamesdk.example", "m.gameapi.example", "app.gamecenter.example",
            "m.pay.example", "m.payment.example", "m.recharge.example", "sdk.example",
            "m.payapi.example", "my.recharge.example", "stat.mediaunion.example", "ad.mediaunion.example"));

    static final String PASSWORD = "standin";

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static String address;

    private StandInServer() {
    }

    /** Registers the handler for requests to host + path (any method, http or https). */
    public static void route(String host, String path, Handler handler) {
        HOSTS.add(host);
        ROUTES.put(host + path, handler);
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        PlatformEndpoints.register();
        OperatorEndpoints.register();
        AdUnionEndpoints.register();
        InHouseAdEndpoints.register();
        RechargeEndpoints.register();
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("stand-in server: run the JVM with -Djdk.net.hosts.file=FILE");
        }
        File dir = new File(hostsFile).getAbsoluteFile().getParentFile();
        try {
            dir.mkdirs();
            SSLContext serverTls = prepareTls(dir);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            bind(new File(hostsFile).getAbsolutePath(), serverTls);
            writeHostsFile(new File(hostsFile));
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
        System.out.println("standin: serving " + HOSTS.size() + " hosts on " + address + " (http 80, https 443)");
    }

    /** Stops the server and forgets what the endpoints kept (used redeem codes, paid orders). */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        http = null;
        https = null;
        executor = null;
        address = null;
        Billing.clear();
        PlatformEndpoints.clear();
        InHouseAdEndpoints.clear();
        RechargeEndpoints.clear();
    }

    /**
     * Binds http 80 and https 443 on a loopback address derived from the hosts file's path, so
     * builds in other folders get other addresses; an address taken by another JVM is skipped.
     */
    private static void bind(String key, SSLContext serverTls) throws IOException {
        int hash = key.hashCode();
        BindException last = null;
        for (int i = 0; i < 32; i++) {
            int x = hash + i * 0x9E3779B9;
            String candidate = "127." + (1 + ((x >>> 16) & 0xff) % 254) + "." + ((x >>> 8) & 0xff)
                    + "." + (1 + (x & 0xff) % 254);
            HttpServer plain = null;
            try {
                plain = HttpServer.create(new InetSocketAddress(candidate, 80), 0);
                HttpsServer secure = HttpsServer.create(new InetSocketAddress(candidate, 443), 0);
                secure.setHttpsConfigurator(new HttpsConfigurator(serverTls));
                for (HttpServer server : new HttpServer[] {plain, secure}) {
                    server.createContext("/", new Dispatcher(server == secure ? "https" : "http"));
                    server.setExecutor(executor);
                    // Started from a daemon thread, its dispatcher thread is a daemon too and
                    // never keeps the JVM alive.
                    Thread starter = new Thread(server::start, "standin-start");
                    starter.setDaemon(true);
                    starter.start();
                    try {
                        starter.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                http = plain;
                https = secure;
                address = candidate;
                return;
            } catch (BindException e) {
                if (plain != null) {
                    plain.stop(0);
                }
                last = e;
            }
        }
        throw last;
    }

    private static void writeHostsFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("# written by the stand-in server (standin.server.StandInServer)\n");
        sb.append("127.0.0.1 localhost");
        File hostname = new File("/proc/sys/kernel/hostname");
        if (hostname.canRead()) {
            sb.append(' ').append(new String(Files.readAllBytes(hostname.toPath()), StandardCharsets.UTF_8).trim());
        }
        sb.append('\n').append(address);
        for (String host : HOSTS) {
            sb.append(' ').append(host);
        }
        sb.append('\n');
        replace(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The server's key and certificate (kept beside the hosts file, made again when the hosts
     * change), and the trust store the clients use: the JDK's own CAs plus this certificate.
     */
    private static SSLContext prepareTls(File dir) throws Exception {
        File keyFile = new File(dir, "standin-server.p12");
        KeyStore keys = load(keyFile);
        if (keys == null || !HOSTS.equals(names((X509Certificate) keys.getCertificate("standin")))) {
            File tmp = File.createTempFile("standin", ".p12", dir);
            tmp.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in server", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            byte[] out = p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
            }
            Files.move(tmp.toPath(), keyFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            keys = load(keyFile);
        }

        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File(dir, "standin-trust.p12").getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        String trustPassword = System.getProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        KeyStore cacerts = load(new File(System.getProperty("java.home"), "lib/security/cacerts"), "changeit");
        if (cacerts != null) {
            for (Enumeration<String> e = cacerts.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (cacerts.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, cacerts.getCertificate(alias));
                }
            }
        }
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        File trustFile = new File(System.getProperty("javax.net.ssl.trustStore")).getAbsoluteFile();
        trustFile.getParentFile().mkdirs();
        File tmp = File.createTempFile("standin", ".p12", trustFile.getParentFile());
        try (OutputStream os = new FileOutputStream(tmp)) {
            trust.store(os, trustPassword.toCharArray());
        }
        Files.move(tmp.toPath(), trustFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);

        // Clients made before this point cached the JVM's default TLS context: replace it too.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS classes set themselves up on first use, from the providers then first: do
        // it now, as a provider put first later (Robolectric's Conscrypt) cannot set them up.
        server.createSSLEngine();
        return server;
    }

    private static Set<String> names(X509Certificate cert) throws Exception {
        Set<String> names = new HashSet<>();
        Collection<List<?>> sans = cert == null ? null : cert.getSubjectAlternativeNames();
        if (sans != null) {
            for (List<?> san : sans) {
                names.add(String.valueOf(san.get(1)));
            }
        }
        return names;
    }

    private static KeyStore load(File file) {
        return load(file, PASSWORD);
    }

    private static KeyStore load(File file, String password) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return KeyStore.getInstance(file, password.toCharArray());
        } catch (Exception e) {
            return null;
        }
    }

    /** The lower-case hex MD5 of the bytes, as the servers sign and describe files with. */
    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The md5 of the text's UTF-8 bytes. */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void replace(File file, byte[] content) throws IOException {
        File tmp = File.createTempFile("standin", ".tmp", file.getAbsoluteFile().getParentFile());
        Files.write(tmp.toPath(), content);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Finds the handler for host + path and sends its response. */
    private static final class Dispatcher implements HttpHandler {
        private final String scheme;

        Dispatcher(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Request request = new Request(exchange);
            Handler handler = ROUTES.get(request.host + request.path);
            Response response;
            try {
                response = handler == null ? Response.text(404, "no stand-in for " + request.path)
                        : handler.handle(request);
            } catch (Exception e) {
                response = Response.text(500, String.valueOf(e));
            }
            System.out.println("standin <- " + request.method + " " + scheme + "://" + request.host
                    + request.path + " -> " + response.status);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach(exchange.getResponseHeaders()::set);
            byte[] body = "HEAD".equals(request.method) ? new byte[0] : response.body;
            exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
