/*
 * Stand-in server routes for the publisher's account API (auth config, register, log in, SDK
 * config, save character, in-game messages). Accounts, access tokens and saved characters live
 * in memory; the seeded accounts, configs and messages come from seed.json, section "account".
 * A request of a session carries "Authorization: Bearer <access token>"; the login answer also
 * sets the session's cookie "sid" (its access token) for the publisher's web pages.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class AccountRoutes {
    private static JsonObject seed;
    /** account name -> {"id", "account", "password", "name", "accountId"[, "sdkConfig"]} */
    private static final Map<String, JsonObject> ACCOUNTS = new LinkedHashMap<>();
    /** access token -> account name */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<JsonObject> CHARACTERS = new ArrayList<>();
    private static int nextId;

    private AccountRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            synchronized (AccountRoutes.class) {
                seed = StandInServer.seed("account");
                ACCOUNTS.clear();
                TOKENS.clear();
                CHARACTERS.clear();
                nextId = 1;
                for (JsonElement e : seed.getAsJsonArray("accounts")) {
                    JsonObject a = e.getAsJsonObject();
                    ACCOUNTS.put(a.get("account").getAsString(), a);
                    nextId = Math.max(nextId, a.get("id").getAsInt() + 1);
                }
            }
        });
        StandInServer.route("/api/authen/config", req -> Reply.status(200, 0, "OK", seed.get("authenConfig")));
        StandInServer.route("/api/user/register", AccountRoutes::signUp);
        StandInServer.route("/api/user/login", AccountRoutes::logIn);
        StandInServer.route("/api/sdk/config", req -> {
            JsonObject a = session(req);
            if (a == null) return expired();
            return Reply.status(200, 0, "OK", a.has("sdkConfig") ? a.get("sdkConfig") : seed.get("sdkConfig"));
        });
        StandInServer.route("/api/game/character", AccountRoutes::saveCharacter);
        StandInServer.route("/api/game/messages", req -> {
            if (session(req) == null) return expired();
            if (isEmpty(req.param("roleId")) || isEmpty(req.param("areaId"))) return Reply.status(200, 1, "roleId and areaId are required", null);
            return Reply.status(200, 0, "OK", seed.get("messages"));
        });
    }

    private static synchronized Reply signUp(Request req) {
        String account = req.param("account");
        String password = req.param("password");
        if (isEmpty(account) || isEmpty(password)) return Reply.status(200, 1, "Account and password are required", null);
        if (ACCOUNTS.containsKey(account)) return Reply.status(200, 1, "This account already exists", null);
        JsonObject a = new JsonObject();
        int id = nextId++;
        a.addProperty("id", id);
        a.addProperty("account", account);
        a.addProperty("password", password);
        a.addProperty("name", account);
        a.addProperty("accountId", String.valueOf(100000 + id));
        ACCOUNTS.put(account, a);
        return Reply.status(200, 0, "Account created, you can log in now", null);
    }

    private static synchronized Reply logIn(Request req) {
        String account = req.param("account");
        String password = req.param("password");
        if (isEmpty(account) || isEmpty(password)) return Reply.status(200, 1, "Account and password are required", null);
        JsonObject a = ACCOUNTS.get(account);
        if (a == null || !a.get("password").getAsString().equals(password)) return Reply.status(200, 1, "Wrong account or password", null);
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, account);
        JsonObject user = new JsonObject();
        user.add("id", a.get("id"));
        user.add("name", a.get("name"));
        JsonObject acc = new JsonObject();
        acc.add("accountId", a.get("accountId"));
        user.add("account", acc);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.add("user", user);
        Reply reply = Reply.status(200, 0, "OK", data);
        reply.headers.put("Set-Cookie", "sid=" + token + "; Path=/");
        return reply;
    }

    private static synchronized Reply saveCharacter(Request req) {
        JsonObject a = session(req);
        if (a == null) return expired();
        String roleId = req.param("roleId");
        String areaId = req.param("areaId");
        if (isEmpty(roleId) || isEmpty(areaId)) return Reply.status(200, 1, "roleId and areaId are required", null);
        JsonObject c = new JsonObject();
        c.add("userId", a.get("id"));
        c.addProperty("roleId", roleId);
        c.addProperty("areaId", areaId);
        CHARACTERS.add(c);
        return Reply.status(200, 0, "Character saved", null);
    }

    /** The account of the request's access token, or null. */
    private static synchronized JsonObject session(Request req) {
        String auth = req.header("Authorization");
        String account = auth == null || !auth.startsWith("Bearer ") ? null : TOKENS.get(auth.substring(7));
        return account == null ? null : ACCOUNTS.get(account);
    }

    private static Reply expired() {
        return Reply.status(200, 401, "Your session has ended, please log in again", null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The characters saved, each {"userId", "roleId", "areaId"}. */
    public static synchronized List<JsonObject> characters() {
        return new ArrayList<>(CHARACTERS);
    }
}
