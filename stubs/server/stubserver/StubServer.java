/*
 * Stand-in for the app's PHP server (not available): a small in-memory HTTP server on
 * 127.0.0.1 that answers the app's requests. Each area of endpoints lives in a class of its
 * own that registers its routes here with on(...).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

    /** Answers one request: a JSONObject, JSONArray, String or byte[]; null passes it on. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: method, path, parameters of query and urlencoded body, raw body, user. */
    public class Req {
        public final HttpExchange ex;
        public final String method, path, query;
        public final byte[] body;
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        final Map<String, String> queryForm = new LinkedHashMap<String, String>();
        /** Content type of the reply when it is a String (HTML by default). */
        public String type = "text/html; charset=utf-8";
        User user;
        boolean userRead;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            body = readAll(ex.getRequestBody());
            parseForm(query, queryForm);
            form.putAll(queryForm);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** Parameter value, "" when absent. */
        public String p(String k) {
            String v = form.get(k);
            return v == null ? "" : v;
        }

        public boolean has(String k) {
            return form.containsKey(k);
        }

        /** The user of the request's token header, or null. */
        public User user() {
            if (!userRead) {
                user = StubServer.this.user(ex);
                userRead = true;
            }
            return user;
        }
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    public static void main(String[] args) throws Exception {
        // the port: first argument, else system property stubserver.port (works with exec:java), else 8080
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080));
        System.out.println(s.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Starts a server on the port (0 = a free one), state seeded from data.json. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    StubServer(int port) throws Exception {
        state = new State();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        new AccountApi(this);
        new StartApi(this);
        new MyCentreApi(this);
        new WalletApi(this);
        new OrdersApi(this);
        new BrowseApi(this);
        new CartApi(this);
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL of the app, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Routes a request path ("/mobile/api/login.php") or a path with a query key ("/?Appversion"),
     * which matches when the query has that key. A handler added to a route that has one already
     * goes first; when it answers null, the earlier one answers.
     */
    public void on(String route, Handler h) {
        Handler before = routes.get(route);
        routes.put(route, before == null ? h : r -> {
            Object o = h.handle(r);
            return o != null ? o : before.handle(r);
        });
    }

    /** The user whose token the request's "token" header carries, or null. */
    public User user(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        return t == null ? null : state.byToken(t);
    }

    /** A picture URL: relative paths of the data file ("img/ff7f66.png") get the base URL. */
    public String pic(String p) {
        return p == null || p.startsWith("http") ? p : url() + p;
    }

    /** A copy of the array with every "...picurl" value, at any depth, made a full URL. */
    public JSONArray pics(JSONArray a) throws Exception {
        JSONArray out = new JSONArray(a.toString());
        for (int i = 0; i < out.length(); i++) {
            JSONObject o = out.optJSONObject(i);
            JSONArray names = o == null ? null : o.names();
            for (int j = 0; names != null && j < names.length(); j++) {
                String k = names.getString(j);
                if (k.endsWith("picurl")) {
                    o.put(k, pic(o.getString(k)));
                } else if (o.optJSONArray(k) != null) {
                    o.put(k, pics(o.getJSONArray(k)));
                }
            }
        }
        return out;
    }

    public static JSONObject ok(String info) {
        return json("status", 1, "info", info);
    }

    public static JSONObject fail(String info) {
        return json("status", 0, "info", info);
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Object reply;
            if (r.path.startsWith("/img/")) {
                reply = png(r.path.substring(5).replace(".png", ""));
            } else {
                Handler h = route(r);
                if (h == null) {
                    System.err.println("NO ROUTE " + r.method + " " + ex.getRequestURI());
                    send(ex, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (state) {
                    reply = h.handle(r);
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof JSONObject || reply instanceof JSONArray) {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, r.type, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Handler route(Req r) {
        for (String k : r.queryForm.keySet()) {
            if (routes.containsKey(r.path + "?" + k)) {
                return routes.get(r.path + "?" + k);
            }
        }
        return routes.get(r.path);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    /** k=v&k=v, URL-decoded; empty pieces are skipped, a piece without '=' has value "". */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String piece : s.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int i = piece.indexOf('=');
            into.put(decode(i < 0 ? piece : piece.substring(0, i)), i < 0 ? "" : decode(piece.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 solid PNG in the colour named by six hex digits, grey otherwise. */
    static byte[] png(String hex) throws IOException {
        int rgb = hex.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(hex, 16) : 0x9e9e9e;
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            img.setRGB(i % 16, i / 16, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
