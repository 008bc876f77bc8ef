/*
 * Stand-in server: a small HTTP server on 127.0.0.1:12000 that plays every remote party of the
 * game (config server, gateway, stats collector, the publisher's API, the ad inventory). Each
 * area registers its routes from its own *Routes class; state lives in memory and the seed data
 * comes from seed.json beside this file. Not part of the game: the example and the tests start it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 12000;

    /** One request as the routes see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = ex.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The url-encoded form of the body, or of the query when the body is empty. */
        public Map<String, String> form() {
            return body.length == 0 ? query : parseForm(text());
        }

        public JsonObject json() {
            return JsonParser.parseString(text()).getAsJsonObject();
        }

        /** A value from the query, the form body or a JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            String t = text().trim();
            if (t.startsWith("{")) {
                JsonElement e = json().get(name);
                return e == null || e.isJsonNull() ? null : e.getAsString();
            }
            return parseForm(t).get(name);
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        /** Further response headers, such as Set-Cookie. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object body) {
            return json(200, body);
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8",
                    String.valueOf(body).getBytes(StandardCharsets.UTF_8));
        }

        /** The API's usual answer: {"status", "message"[, "data"]}. */
        public static Reply status(int http, int status, String message, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", message);
            if (data != null) o.add("data", data);
            return json(http, o);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final List<Runnable> RESETS = new ArrayList<>();
    private static final List<String> LOG = new ArrayList<>();
    private static HttpServer server;
    private static JsonObject seed;

    private StandInServer() {
    }

    /** Starts the server once; later calls do nothing while it is the one on the port. */
    public static synchronized void start() {
        String key = StandInServer.class.getName();
        if (server != null && System.getProperties().get(key) == server) return;
        ROUTES.clear();
        RESETS.clear();
        try {
            ConfigRoutes.register();
            StatsRoutes.register();
            AccountRoutes.register();
            PaymentRoutes.register();
            AdRoutes.register();
            PushRoutes.register();
            // A test class run in another Robolectric sandbox loads its own copy of this class;
            // the JVM-wide properties hold the running server so that copy can take the port over.
            Object other = System.getProperties().get(key);
            if (other instanceof HttpServer) ((HttpServer) other).stop(0);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            System.getProperties().put(key, server);
            server.createContext("/", StandInServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(StandInServer.class.getName(), server);
            server = null;
            ROUTES.clear();
            RESETS.clear();
        }
    }

    /** Puts every area's in-memory state back to its seed. */
    public static synchronized void reset() {
        for (Runnable r : RESETS) r.run();
        LOG.clear();
    }

    /** Routes a path (exact, or a prefix ending in '/') to a handler. */
    public static synchronized void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    public static synchronized void onReset(Runnable reset) {
        RESETS.add(reset);
        reset.run();
    }

    /** The requests served so far, as "METHOD path". */
    public static synchronized List<String> requests() {
        return new ArrayList<>(LOG);
    }

    /** A section of seed.json. */
    public static synchronized JsonObject seed(String section) {
        if (seed == null) {
            InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return seed.getAsJsonObject(section).deepCopy();
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            Handler h;
            synchronized (StandInServer.class) {
                LOG.add(req.method + " " + req.path);
                h = find(req.path);
            }
            reply = h == null ? Reply.status(404, 404, "no route", null) : h.handle(req);
        } catch (Exception e) {
            reply = Reply.status(500, 500, String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Handler find(String path) {
        Handler h = ROUTES.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : ROUTES.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : ROUTES.get(best);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
