/* Stand-in server routes for the game's config server (configUrl) and the gateway (hostUrl / gate_way_url). */
package standin;

import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class ConfigRoutes {
    private static JsonObject seed;
    private static JsonObject reply;

    private ConfigRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            seed = StandInServer.seed("config");
            JsonObject data = new JsonObject();
            data.add("config", seed.getAsJsonObject("config").deepCopy());
            reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.add("data", data);
        });
        StandInServer.route("/config", ConfigRoutes::config);
        StandInServer.route("/gateway", ConfigRoutes::gateway);
        StandInServer.route("/gateway/", ConfigRoutes::gateway);
    }

    /** The answer the config server gives a known app key ({"status":0,"data":{"config":{..}}}); a test may change it. */
    public static JsonObject reply() {
        return reply;
    }

    private static Reply config(Request req) {
        if (!seed.get("appkey").getAsString().equals(req.param("appkey"))) {
            return Reply.status(200, 1, "unknown appkey", null);
        }
        return Reply.json(reply);
    }

    /** The server list for the client's version; says whether its resources are behind the latest. */
    private static Reply gateway(Request req) {
        String resVersion = req.param("res_version");
        if (req.param("version") == null || resVersion == null || req.param("channel") == null || req.param("os") == null) {
            return Reply.status(200, 1, "version, res_version, channel and os are required", null);
        }
        JsonObject data = seed.getAsJsonObject("gateway").deepCopy();
        data.addProperty("res_update", !data.get("res_version").getAsString().equals(resVersion));
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.add("data", data);
        return Reply.json(body);
    }
}
