/*
 * Stand-in server routes for the ad service: the app's ad inventory (by ads key), an ad for an
 * inventory code, a rewarded unit's reward, show/click reports, and the ads' images, drawn here as
 * small solid PNGs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

final class AdRoutes {
    private static JsonObject seed;

    private AdRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> seed = StandInServer.seed("ads"));
        StandInServer.route("/ads/inventory", AdRoutes::inventory);
        StandInServer.route("/ads/request", AdRoutes::request);
        StandInServer.route("/ads/reward", AdRoutes::reward);
        StandInServer.route("/ads/event", AdRoutes::event);
        StandInServer.route("/ads/img/", AdRoutes::image);
    }

    /** The inventory list of a known ads key ({"code":200,"data":[..]}). */
    private static Reply inventory(Request req) {
        if (!seed.getAsJsonArray("keys").contains(new JsonPrimitive(String.valueOf(req.param("ads_key"))))) {
            return answer(401, "unknown ads key", null);
        }
        return answer(200, "ok", seed.getAsJsonArray("inventory"));
    }

    /** The ad of an inventory code, with its images' addresses on this server. */
    private static Reply request(Request req) {
        JsonObject ad = seed.getAsJsonObject("ads").getAsJsonObject(String.valueOf(req.param("ads_code")));
        if (ad == null) {
            return answer(404, "no ad for this inventory", null);
        }
        JsonObject data = new JsonObject();
        data.add("id", ad.get("id"));
        data.addProperty("code", req.param("ads_code"));
        data.add("format", ad.get("format"));
        data.addProperty("time_show", ad.has("time_show") ? ad.get("time_show").getAsInt() : 0);
        if (ad.has("title")) {
            String base = "http://" + req.header("host") + "/ads/img/";
            JsonObject meta = new JsonObject();
            meta.add("long_title", asset(ad.get("title").getAsString()));
            meta.add("long_description", asset(ad.get("description").getAsString()));
            meta.add("logo_image", asset(base + ad.get("logo").getAsString()));
            if (ad.has("banner")) meta.add("image_banner", asset(base + ad.get("banner").getAsString()));
            if (ad.has("video")) meta.add("video", asset(ad.get("video").getAsString()));
            JsonObject cta = asset(ad.get("cta").getAsString());
            cta.add("link", ad.get("link"));
            meta.add("cta0", cta);
            data.add("meta_data", meta);
        }
        return answer(200, "ok", data);
    }

    /** A rewarded unit's reward and the seconds its video lasts. */
    private static Reply reward(Request req) {
        JsonObject reward = seed.getAsJsonObject("rewards").getAsJsonObject(String.valueOf(req.param("unit_id")));
        return reward == null ? answer(404, "no fill for this unit", null) : answer(200, "ok", reward);
    }

    private static Reply event(Request req) {
        String event = req.param("event");
        if (!"show".equals(event) && !"click".equals(event) || req.param("ads_code") == null) {
            return answer(400, "event and ads_code are required", null);
        }
        return answer(200, "ok", null);
    }

    /** /ads/img/<name>: a PNG of one colour in the size seed.json gives the name. */
    private static Reply image(Request req) throws Exception {
        JsonObject spec = seed.getAsJsonObject("images").getAsJsonObject(req.path.substring("/ads/img/".length()));
        if (spec == null) {
            return answer(404, "no such image", null);
        }
        BufferedImage img = new BufferedImage(spec.get("width").getAsInt(), spec.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(spec.get("color").getAsString()).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static JsonObject asset(String data) {
        JsonObject o = new JsonObject();
        o.addProperty("data", data);
        return o;
    }

    private static Reply answer(int code, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return Reply.json(code, body);
    }
}
