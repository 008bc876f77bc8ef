/*
 * Stand-in for the ad SDK's network layer: JSON posted over HTTP to the ad server (the stand-in
 * server; stubs/hosts points its host at this machine), answers handed back on the main thread.
 */
package galvitra.ads.android.sdk.component.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class AdsServer {
    public static final String BASE_URL = "http://ads.example:12000/ads/";

    /** code -1 when the server could not be reached; otherwise the answer's code (200 is success). */
    public interface Answer {
        void done(int code, String message, JsonElement data);
    }

    private AdsServer() {
    }

    public static void post(String path, JsonObject body, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int code = -1;
            String message = "network error";
            JsonElement data = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                JsonObject reply = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (reply.has("code")) code = reply.get("code").getAsInt();
                if (reply.has("message")) message = reply.get("message").getAsString();
                data = reply.get("data");
            } catch (Exception e) {
                Log.w("AdsServer", path + ": " + e);
            }
            int c = code;
            String m = message;
            JsonElement d = data;
            main.post(() -> answer.done(c, m, d));
        }, "ads-request").start();
    }

    /** Shows seconds left on the button, once a second; at 0 it shows doneText and runs done. */
    public static void countdown(TextView button, int seconds, String doneText, Runnable done) {
        if (seconds <= 0) {
            button.setText(doneText);
            button.setEnabled(true);
            done.run();
            return;
        }
        button.setEnabled(false);
        button.setText(String.valueOf(seconds));
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> countdown(button, seconds - 1, doneText, done), 1000);
    }
}
