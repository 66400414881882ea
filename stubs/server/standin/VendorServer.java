/*
 * Stand-in for the vendor's app-list and registration server (vendorhost.example, the maker's
 * server, which can't be had). It listens on 127.0.0.1:80; stubs/hosts, given to the JVM as
 * -Djdk.net.hosts.file, points vendorhost.example here, so the URLs in the app stay as they are.
 *   GET  /vendorapp/service/app_link/sampledev_splash/55 and .../sampledev_exit/55: the promoted
 *        apps, the file stubs/server/apps.json as it is (one list for both; other app ids: 404)
 *   GET  /icon/<n>.png (a coloured square it draws), /privacy, /more-apps, /app/<n> (tiny pages)
 *   POST /vendorapp/service/Gstore/sampledev_works: records the form's app_id and device_token
 * Alone: javac -d /tmp/vs stubs/server/standin/VendorServer.java && java -cp /tmp/vs standin.VendorServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class VendorServer {
    public static final String APP_ID = "55";
    static final String LISTS = "/vendorapp/service/app_link/";
    static final String REGISTER = "/vendorapp/service/Gstore/sampledev_works";

    // Robolectric loads this class again in each sandbox: every copy shares the server and the
    // logs of the system class loader's copy, so start() binds port 80 once per JVM.
    private static final Class<?> HOME = home();
    private static final List<String> REQUESTS = shared("REQUESTS");
    private static final List<Map<String, String>> REGISTRATIONS = shared("REGISTRATIONS");
    private static HttpServer server;
    private static byte[] apps;

    private VendorServer() {
    }

    /** Starts the server on 127.0.0.1:80 unless this JVM already runs it. */
    public static synchronized void start() {
        if (HOME != VendorServer.class) {
            try {
                HOME.getMethod("start").invoke(null);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (server != null) return;
        Path data = Path.of(System.getProperty("vendorserver.data", "stubs/server/apps.json"));
        try {
            apps = Files.readAllBytes(data);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", VendorServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "vendor-server");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start); // a daemon starts it, so its dispatcher is one
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            if (!answering()) {
                throw new IllegalStateException("127.0.0.1:80 is taken by something else than this stand-in", e);
            }
            System.out.println("vendor server stand-in already running on 127.0.0.1:80 (started alone): using it");
            return;
        } catch (IOException e) {
            throw new UncheckedIOException("vendor server stand-in: " + data.toAbsolutePath(), e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("vendor server stand-in on http://127.0.0.1:80, apps from " + data.toAbsolutePath());
    }

    /** The paths requested so far, oldest first. */
    public static List<String> requests() {
        synchronized (REQUESTS) { return new ArrayList<>(REQUESTS); }
    }

    /** The registration posts received so far, each the form's fields (app_id, device_token). */
    public static List<Map<String, String>> registrations() {
        synchronized (REGISTRATIONS) { return new ArrayList<>(REGISTRATIONS); }
    }

    /** Forgets the requests and registrations seen so far. */
    public static void reset() {
        REQUESTS.clear();
        REGISTRATIONS.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join(); // serves until the process is stopped
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        REQUESTS.add(path);
        try {
            if (path.equals(REGISTER) && ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(ex);
                REGISTRATIONS.add(Collections.unmodifiableMap(form));
                System.out.println("registration: app_id=" + form.get("app_id") + " device_token=" + form.get("device_token"));
                send(ex, 200, "application/json; charset=utf-8", "{\"status\":\"ok\"}");
            } else if (path.equals(LISTS + "sampledev_splash/" + APP_ID) || path.equals(LISTS + "sampledev_exit/" + APP_ID)) {
                send(ex, 200, "application/json; charset=utf-8", apps);
            } else if (path.matches("/icon/\\d{1,6}\\.png")) {
                send(ex, 200, "image/png", icon(Integer.parseInt(path.replaceAll("\\D", ""))));
            } else if (path.equals("/privacy")) {
                send(ex, 200, "text/html; charset=utf-8", page("Privacy Policy",
                        "This app keeps the pictures you make on your device. On its first start it sends its own name, as a device token, to this server."));
            } else if (path.equals("/more-apps") || path.matches("/app/\\d{1,6}")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.equals("/more-apps") ? "More apps" : "App " + path.substring(5),
                        "A page of the vendor server stand-in."));
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"status\":\"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Charset cs = StandardCharsets.UTF_8; // HttpClient's form entity says ISO-8859-1
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        try {
            if (type.contains("charset=")) cs = Charset.forName(type.replaceAll(".*charset=([^;]+).*", "$1").trim());
        } catch (RuntimeException ignored) {
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
        return form;
    }

    private static byte[] icon(int n) throws IOException {
        int rgb = java.awt.Color.HSBtoRGB((n * 0.13f) % 1f, 0.7f, 0.9f);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whether a stand-in started alone already answers the app-list URL on port 80. */
    private static boolean answering() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1" + LISTS + "sampledev_splash/" + APP_ID).openConnection();
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static Class<?> home() {
        try {
            return Class.forName(VendorServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return VendorServer.class;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> shared(String field) {
        if (HOME == VendorServer.class) return Collections.synchronizedList(new ArrayList<>());
        try {
            Field f = HOME.getDeclaredField(field);
            f.setAccessible(true);
            return (List<T>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
