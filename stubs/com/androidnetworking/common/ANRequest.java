/*
 * Stand-in for Fast Android Networking's ANRequest (see AndroidNetworking): fills the url's
 * {name} path parameters, POSTs the url-encoded form on a background thread and answers the
 * listener on the main thread with the JSON body, or an ANError for a failed connection, an
 * HTTP error or a body that is no JSON object.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String url;
    private final Map<String, String> form;
    private final Priority priority;

    ANRequest(PostRequestBuilder builder) {
        String filled = builder.url;
        for (Map.Entry<String, String> e : builder.pathParameters.entrySet()) {
            filled = filled.replace("{" + e.getKey() + "}", encode(e.getValue()));
        }
        url = filled;
        form = builder.form;
        priority = builder.priority;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        // Priority is used only in the thread's name, and every request gets its own daemon
        // thread. The library instead queues requests on its own executor, ordered by priority.
        Thread thread = new Thread(() -> {
            JSONObject response = null;
            ANError error = null;
            try {
                response = post();
            } catch (ANError e) {
                error = e;
            }
            JSONObject answer = response;
            ANError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure == null) {
                    listener.onResponse(answer);
                } else {
                    listener.onError(failure);
                }
            });
        }, "ANRequest " + priority);
        thread.setDaemon(true);
        thread.start();
    }

    private JSONObject post() throws ANError {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        int code = 0;
        String text = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                text = "";
            } else {
                try (InputStream stream = in) {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            conn.disconnect();
            if (code >= 400) {
                throw new ANError(code, text, null);
            }
            return new JSONObject(text);
        } catch (ANError e) {
            throw e;
        } catch (Exception e) {
            throw new ANError(code, text, e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> pathParameters = new LinkedHashMap<>();
        private final Map<String, String> form = new LinkedHashMap<>();
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addUrlEncodeFormBodyParameter(String key, String value) {
            form.put(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
