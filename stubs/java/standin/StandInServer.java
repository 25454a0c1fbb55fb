// Stand-in (not the real service): replaces the game's servers (entry point with the xor-encoded
// setting files, the update server, the login check) over http on 127.0.0.1, and hosts the channel
// SDK's https server (SdkSide) with a self-signed certificate made at start. State is in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * start builds the update files, the TLS context and both servers before either one runs. The game
 * server on the given port answers the setting files, the update files, the game page and the
 * login check. The https server on a free port hands every request to SdkSide. Both servers share
 * one thread pool. handle merges the query and the form body into one map, with body values
 * winning.
 */
public class StandInServer {
    static final String HOSTS = "face,bdlogs,image,poster";
    private static final byte[] KEY = "DragonBall".getBytes(StandardCharsets.UTF_8);
    private static SSLContext ssl;

    private HttpServer game;
    private HttpsServer sdkServer;
    private ExecutorService pool;
    private JSONObject setting;
    private SdkSide sdk;
    private final Map<String, byte[]> update = new HashMap<>();

    public static StandInServer start(int gamePort) throws Exception {
        StandInServer s = new StandInServer();
        JSONObject setting = data("setting.json"), sdkJson = data("sdk.json");
        s.buildUpdate();
        SSLContext c = sslContext();
        s.pool = Executors.newCachedThreadPool();
        s.sdkServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.sdkServer.setHttpsConfigurator(new HttpsConfigurator(c));
        try {
            s.game = HttpServer.create(new InetSocketAddress("127.0.0.1", gamePort), 0);
        } catch (IOException e) {
            s.sdkServer.start(); // a server never started keeps its port after stop
            s.sdkServer.stop(0);
            s.pool.shutdownNow();
            throw e;
        }
        // The port the game server actually bound is filled in rather than the one asked for, so a
        // port of 0 also works.
        s.setting = new JSONObject(setting.toString().replace("${GAME}", "http://127.0.0.1:" + s.game.getAddress().getPort()));
        s.setting.put("loginWebPort", s.game.getAddress().getPort());
        s.sdk = new SdkSide(new JSONObject(sdkJson.toString().replace("${SDK}", s.sdkDomain())), s.sdkDomain());
        s.game.createContext("/", ex -> s.handle(ex, false));
        s.sdkServer.createContext("/", ex -> s.handle(ex, true));
        s.game.setExecutor(s.pool);
        s.sdkServer.setExecutor(s.pool);
        s.game.start();
        s.sdkServer.start();
        // This sets the JVM-wide default socket factory, so every HttpsURLConnection opened later
        // in this process trusts the self-signed key.
        HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
        return s;
    }

    public int sdkPort() { return sdkServer.getAddress().getPort(); }
    public String sdkDomain() { return "sdk-primary.example:" + sdkPort(); }
    public JSONObject setting() { return setting; }
    public Map<String, byte[]> update() { return update; }
    public JSONObject sdkData() { return sdk.data; }
    public String lastSmsCode(String phone) { return sdk.codes.get(phone); }
    public List<JSONObject> orders() { return sdk.orders; }
    public List<String> events() { return sdk.events; }

    public void stop() {
        game.stop(0);
        sdkServer.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws Exception {
        StandInServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
        System.out.println("[stand-in] game http://127.0.0.1:" + s.game.getAddress().getPort()
                + "  sdk https port " + s.sdkPort() + "  BaseService.DOMAIN = " + s.sdkDomain());
        Thread.currentThread().join();
    }

    // Reads stubs/data/<name> (folder overridable with -Dstandin.data), dropping its "_comment".
    private static JSONObject data(String name) throws Exception {
        File f = new File(System.getProperty("standin.data", "stubs/data"), name);
        JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        o.remove("_comment");
        return o;
    }

    // A key pair made once per JVM by the JDK's keytool; the same context serves and trusts it.
    private static synchronized SSLContext sslContext() throws Exception {
        // The context is cached in a static field, so a second start in the same JVM reuses the
        // key pair instead of running keytool again.
        if (ssl != null) return ssl;
        File dir = Files.createTempDirectory("standin").toFile();
        File ks = new File(dir, "key.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS.split(",")) san.append(san.length() > 4 ? "," : "").append("dns:").append(h).append(".sdk-primary.example");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=face.sdk-primary.example", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "standin".toCharArray());
        }
        ks.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
        c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ssl = c;
    }

    // The update server's files; the zips are built here from small text entries.
    private void buildUpdate() throws Exception {
        update.put("base.version", "2".getBytes(StandardCharsets.UTF_8));
        update.put("resource.version", "3".getBytes(StandardCharsets.UTF_8));
        update.put("base.zip", zip("base.version", "2", "index.html", "<html><body>game v2</body></html>",
                "js/main.js", "console.log('game base 2');"));
        update.put("all.zip", zip("resource.version", "3", "resource/default.res.json", "{\"version\":3}"));
        update.put("patch_2_3.zip", zip("resource.version", "3", "resource/patch_3.json", "{\"from\":2,\"to\":3}"));
        update.put("upgrade.json", new JSONObject().put("2", "patch_2_3.zip").toString().getBytes(StandardCharsets.UTF_8));
        JSONObject size = new JSONObject().put("base", "" + update.get("base.zip").length)
                .put("all", "" + update.get("all.zip").length).put("2", "" + update.get("patch_2_3.zip").length);
        update.put("size.json", size.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(String... nameText) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bos)) {
            for (int i = 0; i < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                z.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private void handle(HttpExchange ex, boolean sdkSide) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(body));
            String call = q.containsKey("do") ? " do=" + q.get("do") : q.containsKey("op") ? " op=" + q.get("op") : "";
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path + call);
            if (sdkSide) {
                Object[] r = sdk.answer(path, q, body);
                if (r == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, (String) r[0], r[1]);
            } else {
                gameAnswer(ex, path, q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (IOException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private void gameAnswer(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        // Every .bin file directly under the root gets the same settings, with each byte XORed
        // with KEY[i % KEY.length].
        if (path.lastIndexOf('/') == 0 && path.endsWith(".bin")) {
            byte[] b = setting.toString().getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < b.length; i++) b[i] ^= KEY[i % KEY.length];
            send(ex, 200, "application/octet-stream", b);
        } else if (path.startsWith("/update/") && update.containsKey(path.substring(8))) {
            String n = path.substring(8);
            send(ex, 200, n.endsWith(".zip") ? "application/zip" : "text/plain", update.get(n));
        } else if (path.equals("/game/index.html")) {
            send(ex, 200, "text/html", "<html><body><h1>Stand-in game page</h1></body></html>");
        } else if (path.equals("/loginchecknative")) {
            String uid = q.getOrDefault("uid", "");
            send(ex, 200, "application/json", sdk.hasToken(uid, q.getOrDefault("token", ""))
                    ? new JSONObject().put("code", 0).put("msg", "ok").put("uid", uid).toString()
                    : new JSONObject().put("code", 1).put("msg", "登录已失效，请重新登录").toString());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /**
     * A pair without '=' becomes a key with an empty value, and a later duplicate key overwrites
     * the earlier one.
     */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.contains("/zip") || type.contains("octet") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
