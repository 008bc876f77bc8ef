package com.game.sdk.comon.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.caldaza.utils.Preference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit client for the publisher's server. Every request carries the app key
 * ("app-key") and, once logged in, the access token ("Authorization: Bearer ..."), both read when
 * the request is made. The cookies an answer sets are kept in com.caldaza.utils.Preference for
 * the SDK's web view. Callbacks run on the main thread. clearInstant() drops the client at
 * logout; the next call builds a new one.
 */
public class RetrofitClient {
    public static final String BASE_URL = "http://api.publisher.example:12000/";
    /** The cookies CaldaZaWebFragment.setCookieToURLWebview puts into the web view. */
    private static final String COOKIES_KEY = "game_shared_pref_cookies";
    private static Retrofit retrofit;
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = getClient().create(ApiService.class);
        }
        return apiService;
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String appKey = GameConfigs.getInstance().getAppKey();
                if (appKey != null) {
                    request.header("app-key", appKey);
                }
                String token = AuthenConfigs.getInstance().getAccessToken();
                if (token != null && !token.isEmpty()) {
                    request.header("Authorization", "Bearer " + token);
                }
                Response response = chain.proceed(request.build());
                saveCookies(response.headers("Set-Cookie"));
                return response;
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Keeps the cookies of an answer for the SDK's web view; a new value replaces the cookie of its name. */
    private static void saveCookies(List<String> setCookies) {
        if (setCookies.isEmpty()) {
            return;
        }
        Application app = GameSdk.getInstance().getApplication();
        Set<String> cookies = Preference.getStringSet(app, COOKIES_KEY, new HashSet<>());
        for (String cookie : setCookies) {
            String name = cookie.substring(0, cookie.indexOf('=') + 1);
            cookies.removeIf(kept -> kept.startsWith(name));
            cookies.add(cookie);
        }
        Preference.saveStringSet(app, COOKIES_KEY, cookies);
    }

    public static synchronized void clearInstant() {
        retrofit = null;
        apiService = null;
    }
}
