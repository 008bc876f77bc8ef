/*
 * Stand-in server routes for the push-token endpoint (the publisher's API keeps each device's
 * FCM token with its user id, or an empty one before login) and for the SDK check service that
 * AutoCheck reports to (the SDK's keys, and the names of the events it tracked).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class PushRoutes {
    /** token -> its entry, in the order last saved. */
    private static final Map<String, JsonObject> TOKENS = new LinkedHashMap<>();
    private static final List<JsonObject> REPORTS = new ArrayList<>();

    private PushRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            synchronized (PushRoutes.class) {
                TOKENS.clear();
                REPORTS.clear();
            }
        });
        StandInServer.route("/api/push/token", PushRoutes::token);
        StandInServer.route("/api/sdk/check/", PushRoutes::report);
        StandInServer.route("/api/sdk/tracking/", PushRoutes::report);
    }

    /** Keeps a device token for the app key, replacing an earlier entry of the same token. */
    private static synchronized Reply token(Request req) {
        String token = req.param("token");
        String appKey = req.header("app-key");
        if (token == null || token.isEmpty() || appKey == null) {
            return Reply.status(400, 1, "app key and token required", null);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("appKey", appKey);
        String userId = req.param("userId");
        entry.addProperty("userId", userId == null ? "" : userId);
        entry.addProperty("token", token);
        TOKENS.remove(token);
        TOKENS.put(token, entry);
        return Reply.status(200, 0, "token saved", null);
    }

    /** Keeps a check report: its path (app key, version, bundle) and its JSON or form body. */
    private static synchronized Reply report(Request req) {
        JsonObject entry = new JsonObject();
        entry.addProperty("path", req.path);
        String body = req.text().trim();
        if (body.startsWith("{")) {
            entry.add("body", req.json());
        } else {
            JsonObject form = new JsonObject();
            req.form().forEach(form::addProperty);
            entry.add("body", form);
        }
        REPORTS.add(entry);
        return Reply.status(200, 0, "received", null);
    }

    /** The device tokens kept, each {"appKey", "userId", "token"}. */
    public static synchronized List<JsonObject> tokens() {
        return new ArrayList<>(TOKENS.values());
    }

    /** The check reports received, each {"path", "body"}. */
    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(REPORTS);
    }
}
