/*
 * Stand-in for the TikTok open SDK (com.bytedance.sdk.open.tiktok; no registry serves it here).
 * init keeps the client key; the api's authorize hands the request to the TikTok app as an
 * intent carrying the client key, scope, state and the caller's entry activity for the answer.
 */
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

public class TikTokOpenApiFactory {
    public static final String ACTION_AUTHORIZE = "com.bytedance.sdk.open.tiktok.AUTHORIZE";
    private static TikTokOpenConfig config;

    public static synchronized boolean init(TikTokOpenConfig openConfig) {
        if (openConfig == null || openConfig.clientKey == null || openConfig.clientKey.isEmpty()) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static synchronized TikTokOpenApi create(Activity activity) {
        String clientKey = config == null ? null : config.clientKey;
        return request -> {
            if (clientKey == null) {
                return false;
            }
            Intent intent = new Intent(ACTION_AUTHORIZE)
                    .putExtra("client_key", clientKey)
                    .putExtra("scope", request.scope)
                    .putExtra("state", request.state)
                    .putExtra("caller_package", activity.getPackageName())
                    .putExtra("caller_local_entry", request.callerLocalEntry);
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        };
    }
}
