/*
 * Loads stubs/server/stations.json once, when the server is built, by matching each
 * brace-delimited object that has no nested braces. The last such object that starts before the
 * "stations" key becomes the app details, and every later one becomes a station, each reduced to
 * its string-valued pairs. Requests then run on daemon threads. The api and licence routes go
 * through handle, which turns a RuntimeException (a bad page number, say) into a refusal object
 * and sends every JSON reply with status 200. api chooses its reply by which query keys are
 * present, and cat_list and app_details also read a Base64-encoded data form field. It slices the
 * all, category and search results into pages of ten, and object and string build every JSON
 * reply, escaping quotes, backslashes and anything outside printable ASCII.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's two servers: the radio API (api.php: station pages, most viewed, category
 * stations, search, the category list, the app's details) and the licence server (license.php),
 * which always refuses. Every reply is worked out from the request and the stations in
 * stubs/server/stations.json; image URLs point back at this server, which draws a small solid PNG
 * per name. The stations' stream URLs (stream/ID) are names only, nothing is served there: under
 * Robolectric the MediaPlayer's shadow stands in for the stream. Plain JDK only, so it also runs
 * by hand from the project's root: {@code java stubs/server/stub/RadioApiServer.java [port]}
 * (default 8080), then e.g. {@code curl 'http://127.0.0.1:8080/api.php?all_radio&page=1'}.
 */
public class RadioApiServer {

    static final String DATA_FILE = "stubs/server/stations.json";
    static final int PAGE_SIZE = 10;
    static final String PACKAGE = "ml.directradio.app";

    /** A JSON string value: quotes around anything but unescaped quotes and backslashes. */
    private static final String STR = "\"((?:[^\"\\\\]|\\\\.)*)\"";
    private static final Pattern PAIR = Pattern.compile(STR + "\\s*:\\s*" + STR);
    private static final Pattern FLAT_OBJECT = Pattern.compile("\\{([^{}]*)\\}");

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, String>> stations = new ArrayList<>();
    private final Map<String, String> app;

    private RadioApiServer(int port) throws IOException {
        String data = new String(Files.readAllBytes(Path.of(DATA_FILE)), StandardCharsets.UTF_8);
        int at = data.indexOf("\"stations\"");
        Matcher m = FLAT_OBJECT.matcher(data);
        Map<String, String> appData = new LinkedHashMap<>();
        while (m.find()) {
            if (m.start() > at) {
                stations.add(pairs(m.group(1)));
            } else {
                appData = pairs(m.group(1));
            }
        }
        app = appData;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/api.php", ex -> handle(ex, this::api));
        server.createContext("/license.php", ex -> handle(ex, e -> refusal("Licence non valide")));
        server.createContext("/images/", ex -> image(ex));
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static RadioApiServer start(int port) throws IOException {
        return new RadioApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        RadioApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Radio API stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    private interface Reply {
        String make(HttpExchange ex) throws IOException;
    }

    private void handle(HttpExchange ex, Reply reply) throws IOException {
        String json;
        try {
            json = reply.make(ex);
        } catch (RuntimeException e) {
            json = refusal("Requête invalide : " + e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private String api(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = "http://" + host(ex) + "/";
        if (q.containsKey("cat_list") || q.containsKey("app_details")) {
            Map<String, String> request = decodeData(ex);
            if (q.containsKey("cat_list") && "Category".equals(request.get("method_name"))) {
                return categories(base);
            }
            if (q.containsKey("app_details") && "app_details".equals(request.get("method_name"))) {
                return appDetails(request.get("package_name"));
            }
            return refusal("Méthode inconnue");
        }
        List<Map<String, String>> found = new ArrayList<>();
        if (q.containsKey("most_viewed")) {
            found.addAll(stations);
            found.sort(Comparator.comparingLong(
                    (Map<String, String> s) -> Long.parseLong(s.get("total_views"))).reversed());
            return stationList(found, base);
        }
        if (q.containsKey("all_radio")) {
            found.addAll(stations);
        } else if (q.containsKey("cat_id")) {
            for (Map<String, String> s : stations) {
                if (s.get("cat_id").equals(q.get("cat_id"))) found.add(s);
            }
        } else if (q.containsKey("search_text")) {
            // a blank search finds nothing rather than everything
            String text = q.get("search_text").trim().toLowerCase(Locale.ROOT);
            for (Map<String, String> s : stations) {
                if (!text.isEmpty() && s.get("title").toLowerCase(Locale.ROOT).contains(text)) found.add(s);
            }
        } else {
            return refusal("Requête inconnue");
        }
        int page = q.get("page") == null || q.get("page").isEmpty() ? 1 : Integer.parseInt(q.get("page"));
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return stationList(found.subList(Math.min(from, found.size()),
                Math.min(from + PAGE_SIZE, found.size())), base);
    }

    private String stationList(List<Map<String, String>> list, String base) {
        StringBuilder out = new StringBuilder("{\"lantevik\":[");
        for (Map<String, String> s : list) {
            if (out.charAt(out.length() - 1) == '}') out.append(',');
            String id = s.get("id");
            Map<String, String> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("cat_id", s.get("cat_id"));
            o.put("title", s.get("title"));
            o.put("radio_id", id);
            o.put("url", base + "stream/" + id);
            o.put("total_views", s.get("total_views"));
            o.put("image", base + "images/station-" + id + ".png");
            o.put("image_thumb", base + "images/station-" + id + "-thumb.png");
            o.putAll(category(s, base));
            object(out, o);
        }
        return out.append("]}").toString();
    }

    /** The categories in the order their first station comes in the data file. */
    private String categories(String base) {
        Map<String, Map<String, String>> byId = new LinkedHashMap<>();
        for (Map<String, String> s : stations) {
            byId.putIfAbsent(s.get("cat_id"), category(s, base));
        }
        StringBuilder out = new StringBuilder("{\"lantevik\":[");
        for (Map<String, String> c : byId.values()) {
            if (out.charAt(out.length() - 1) == '}') out.append(',');
            object(out, c);
        }
        return out.append("]}").toString();
    }

    private Map<String, String> category(Map<String, String> s, String base) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("cid", s.get("cat_id"));
        c.put("category_name", s.get("category_name"));
        c.put("category_image", base + "images/category-" + s.get("cat_id") + ".png");
        c.put("category_image_thumb", base + "images/category-" + s.get("cat_id") + "-thumb.png");
        return c;
    }

    private String appDetails(String packageName) {
        if (!PACKAGE.equals(packageName) || !PACKAGE.equals(app.get("package_name"))) {
            return refusal("Application inconnue : " + packageName);
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("success", "1");
        o.put("msg", "OK");
        for (String k : new String[] {"company", "email", "website", "contact"}) {
            o.put(k, app.get(k));
        }
        StringBuilder out = new StringBuilder("{\"lantevik\":[");
        object(out, o);
        return out.append("]}").toString();
    }

    private static String refusal(String error) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("success", "0");
        o.put("msg", "-1");
        o.put("error", error);
        StringBuilder out = new StringBuilder("{\"lantevik\":[");
        object(out, o);
        return out.append("]}").toString();
    }

    /** The POST form field data: URL-encoded Base64 of the request's JSON. */
    private static Map<String, String> decodeData(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String data = query(body).get("data");
        if (data == null) throw new IllegalArgumentException("champ data absent");
        String json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
        return pairs(json);
    }

    /** Key-value pairs of a query or form body; a key without "=" maps to "". */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The string-valued pairs of a flat JSON object's text. */
    private static Map<String, String> pairs(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = PAIR.matcher(json);
        while (m.find()) out.put(unescape(m.group(1)), unescape(m.group(2)));
        return out;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(e);
            }
        }
        return out.toString();
    }

    /** Writes a flat object of strings; everything outside printable ASCII as \\uXXXX. */
    private static void object(StringBuilder out, Map<String, String> o) {
        out.append('{');
        for (Map.Entry<String, String> e : o.entrySet()) {
            if (out.charAt(out.length() - 1) != '{') out.append(',');
            string(out, e.getKey());
            out.append(':');
            string(out, e.getValue() == null ? "" : e.getValue());
        }
        out.append('}');
    }

    private static void string(StringBuilder out, String s) {
        out.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    /** GET images/NAME.png: a small PNG of one colour, which the name picks. */
    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        if (!name.endsWith(".png")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int size = name.contains("thumb") ? 32 : 96;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
