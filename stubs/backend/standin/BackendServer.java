// Stand-in for the app's backend: one HTTPS server on 127.0.0.1:443 answering every host the app
// names (api.service.example, api.vendor.example, service.example, api.example, images.example,
// avatars.example); routing is by path alone. Parameters come from the query string and from a
// form-urlencoded or multipart body. State is in memory.
//
// Device endpoint (the trackers' side, not called by the app):
//   POST or GET /device/report?mac=<MAC>&latitude=<lat>&longitude=<lng>&time=<epoch ms>
//   optional &lost=1 (the card is out of reach: isLose reports it, the point is drawn red),
//   &level=<battery %>, &address=<text>. Stores a position for that bound card and hands over
//   the instructions (downOperate) waiting for it. A report that takes the card from inside its
//   switched-on circle fence to outside it pushes the fence alarm to the card's account (onPush).
// Settings: -Djavax.net.ssl.trustStore / -Djavax.net.ssl.trustStorePassword (the key store,
//   default target/stand-in/stand-in.p12 / stand-in), -Dstandin.stations (base stations csv,
//   default stubs/backend/stations.csv), -Dstandin.version / -Dstandin.memo / -Dstandin.apk
//   (newest app version, its notes and APK file; or setNewestVersion), -Dstandin.host (the
//   loopback address to listen on, default 127.0.0.1; the hosts file must name the same).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final Backend STATE = new Backend();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpsServer server;
    private static ExecutorService pool;

    private BackendServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "target/stand-in/stand-in.p12");
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "stand-in").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", BackendServer::exchange);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            reset();
            // started from a daemon thread so the server's own dispatcher thread is a daemon too
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
            System.out.println("[stand-in] listening on https://" + s.getAddress().getHostString() + ":443 with " + store);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        System.out.println("[stand-in] stopped");
    }

    /** Forgets every account, card, code and upload; the newest version goes back to the system properties. */
    public static void reset() {
        synchronized (STATE) {
            STATE.clear();
            STATE.loadStations(Backend.stationsFile());
            byte[] apk = null;
            String apkPath = System.getProperty("standin.apk");
            try {
                if (apkPath != null) apk = Files.readAllBytes(Paths.get(apkPath));
            } catch (IOException e) {
                System.out.println("[stand-in] cannot read " + apkPath + ": " + e);
            }
            setNewestVersion(System.getProperty("standin.version"), System.getProperty("standin.memo", ""), apk);
        }
    }

    /** The version checkVersion offers (null: every app is up to date), its notes and the APK served at down_url. */
    public static void setNewestVersion(String version, String memo, byte[] apk) {
        synchronized (STATE) {
            STATE.newestVersion = version;
            STATE.newestMemo = memo;
            STATE.newestApk = apk == null ? new byte[0] : apk;
        }
    }

    /** From now on each push (alias, extras JSON) is handed on to deliver, the push service of the app in this JVM. */
    public static void onPush(BiConsumer<String, String> deliver) {
        synchronized (STATE) {
            STATE.onPush = deliver;
        }
    }

    /** The last verification code sent to the account, or null. */
    public static String lastCode(String account) {
        synchronized (STATE) {
            return STATE.codes.get(account);
        }
    }

    /** A copy of the card's state as getEbikeList shows it, plus account, kind, interval, lost, alarmAddress, bsMacs, positions and photos counts; null when not bound. */
    public static Map<String, Object> card(String mac) {
        synchronized (STATE) {
            Backend.Card c = STATE.cards.get(mac);
            if (c == null) return null;
            Map<String, Object> m = STATE.cardJson(c);
            m.putAll(Backend.obj("account", c.account, "kind", c.kind, "interval", c.interval, "lost", c.lost,
                    "alarmAddress", c.alarmAddress, "carnumber", c.carnumber, "bsMacs", new ArrayList<>(c.bsMacs),
                    "positions", c.positions.size(), "photos", c.photos.size()));
            return m;
        }
    }

    /** A copy of the account's state (pwd is the stored md5), or null. */
    public static Map<String, Object> account(String account) {
        synchronized (STATE) {
            Backend.Account a = STATE.accounts.get(account);
            if (a == null) return null;
            return Backend.obj("account", a.account, "pwd", a.pwd, "nickName", a.nickName, "headimg", a.headimg,
                    "realName", a.realName, "idCard", a.idCard, "verified", a.verified, "loggedIn", a.loggedIn);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stand-in] running until killed; device reports: /device/report?mac=&latitude=&longitude=&time=[&lost=1]");
        new CountDownLatch(1).await();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            List<byte[]> files = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("multipart/")) multipart(body, type, params, files);
            else if (body.length > 0 && !type.contains("json")) form(new String(body, StandardCharsets.UTF_8), params);
            Object answer;
            synchronized (STATE) {
                answer = STATE.handle(URLDecoder.decode(path, StandardCharsets.UTF_8), params, files);
            }
            byte[] out;
            String what;
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                what = out.length + " bytes";
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "image/jpeg");
            } else {
                what = answer == null ? "{\"result\":404}" : GSON.toJson(answer);
                out = what.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + path + " " + params + (files.isEmpty() ? "" : " +" + files.size() + " file(s)") + " -> "
                    + (what.length() > 300 ? what.substring(0, 300) + "..." : what));
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a raw '%' the app did not encode
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    /** Text parts become parameters; parts with a filename become files, in order. */
    private static void multipart(byte[] body, String type, Map<String, String> params, List<byte[]> files) {
        Matcher m = BOUNDARY.matcher(type);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher n = NAME.matcher(head);
            if (head.contains("filename=")) files.add(content);
            else if (n.find()) params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
