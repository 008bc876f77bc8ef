/*
 * Stand-in server routes for the push-token endpoint (the publisher's API keeps each device's
 * FCM token with its user id, or an empty one before login) and for the SDK check service that
 * AutoCheck reports to (the SDK's keys, and the names of the events it tracked).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class PushRoutes {
    private static JsonArray tokens;
    private static final List<JsonObject> REPORTS = new ArrayList<>();

    private PushRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            synchronized (PushRoutes.class) {
                tokens = StandInServer.seed("push").getAsJsonArray("tokens");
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
            return answer(400, 1, "app key and token required");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("appKey", appKey);
        entry.addProperty("userId", req.param("userId") == null ? "" : req.param("userId"));
        entry.addProperty("token", token);
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (token.equals(tokens.get(i).getAsJsonObject().get("token").getAsString())) tokens.remove(i);
        }
        tokens.add(entry);
        return answer(200, 0, "token saved");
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
        return answer(200, 0, "received");
    }

    private static Reply answer(int http, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return Reply.json(http, o);
    }

    /** The device tokens kept, each {"appKey", "userId", "token"}. */
    public static synchronized List<JsonObject> tokens() {
        List<JsonObject> list = new ArrayList<>();
        tokens.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** The check reports received, each {"path", "body"}. */
    public static synchronized List<JsonObject> reports() {
        return new ArrayList<>(REPORTS);
    }
}
