package com.game.sdk.comon.api;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit client for the publisher's server. Every request carries the app key
 * ("app-key") and, once logged in, the access token ("Authorization: Bearer ..."), both read when
 * the request is made. Callbacks run on the main thread. clearInstant() drops the client at
 * logout; the next call builds a new one.
 */
public class RetrofitClient {
    public static final String BASE_URL = "http://api.publisher.example:12000/";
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
                return chain.proceed(request.build());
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

    public static synchronized void clearInstant() {
        retrofit = null;
        apiService = null;
    }
}
