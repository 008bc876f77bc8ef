/*
 * Wraps TikTok login: init registers the client key with the SDK factory, then startAuth creates
 * an API client for the given activity and sends a request for basic profile access. One shared
 * instance is created lazily on first getInstance and holds that first context.
 */
package com.game.sdk.comon.login;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;

public class TiktokManager {
    private static final String TAG = TiktokManager.class.getName();
    private final Context mContext;
    private static TiktokManager tiktokManager;
    private TikTokOpenApi tikTokOpenApi;
    private Authorization.Request request;

    public TiktokManager(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static TiktokManager getInstance(Context context) {
        if (tiktokManager == null) {
            tiktokManager = new TiktokManager(context);
        }
        return tiktokManager;
    }

    public void init(String clientKey) {
        // 初始化 TikTokOpenConfig
        TikTokOpenConfig config = new TikTokOpenConfig(clientKey);
        // 初始化 TikTok Open API 客户端
        TikTokOpenApiFactory.init(config);
    }


    public void startAuth(Activity activity) {
        tikTokOpenApi = TikTokOpenApiFactory.create(activity);

        // 初始化参数
        request = new Authorization.Request();
        request.scope = "user.info.basic";
        // OAuth state value, returned with the authorization response.
        request.state = "ww";
        // The class name of the activity that receives the authorization result.
        request.callerLocalEntry = "com.game.sdk.ui.login.tiktokapi.TikTokCallbackActivity";
        tikTokOpenApi.authorize(request);
    }
}
