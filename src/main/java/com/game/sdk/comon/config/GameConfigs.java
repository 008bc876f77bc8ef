package com.game.sdk.comon.config;

import android.text.TextUtils;

import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.login.TiktokManager;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;

/**
 * The SDK's in-memory state. The settings the game gives at start (app key, Facebook, TikTok and
 * FCM keys, tracking, logo) outlive clearInstance(); the session (user, SDK config) does not.
 */
public class GameConfigs {
    private static GameConfigs instance;

    private String appKey;
    private String facebookAppId;
    private String tiktokKey, tiktokSecret;
    private String fcmApiKey;
    private boolean enableTracking;
    private boolean removeLogo;

    private UserObj user;
    private SdkConfigObj sdkConfig;

    public static GameConfigs getInstance() {
        if (instance == null) {
            instance = new GameConfigs();
        }
        return instance;
    }

    /**
     * Ends the session at logout: user and SDK config are dropped, the game's settings are kept.
     */
    public static void clearInstance() {
        GameConfigs old = instance;
        instance = new GameConfigs();
        if (old != null) {
            instance.appKey = old.appKey;
            instance.facebookAppId = old.facebookAppId;
            instance.tiktokKey = old.tiktokKey;
            instance.tiktokSecret = old.tiktokSecret;
            instance.fcmApiKey = old.fcmApiKey;
            instance.enableTracking = old.enableTracking;
            instance.removeLogo = old.removeLogo;
        }
    }

    /** Logged in: a user is stored and AuthenConfigs holds a non-empty access token. */
    public boolean isLogin() {
        return user != null && !TextUtils.isEmpty(AuthenConfigs.getInstance().getAccessToken());
    }

    public UserObj getUser() {
        return user;
    }

    public void setUser(UserObj user) {
        this.user = user;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void initFacebook(String appId, String clientToken) {
        this.facebookAppId = appId;
    }

    public String getFacebookKey() {
        return facebookAppId;
    }

    /** Keeps the TikTok client key and secret and starts the TikTok open SDK with the key. */
    public void initTikTok(String clientKey, String clientSecret) {
        this.tiktokKey = clientKey;
        this.tiktokSecret = clientSecret;
        TiktokManager.getInstance(GameSdk.getInstance().getApplication()).init(clientKey);
    }

    public String getTikTokKey() {
        return tiktokKey;
    }

    public String getTiktokSecrettKey() {
        return tiktokSecret;
    }

    public String getFcmApiKey() {
        return fcmApiKey;
    }

    public void setFcmApiKey(String fcmApiKey) {
        this.fcmApiKey = fcmApiKey;
    }

    public boolean isEnableTracking() {
        return enableTracking;
    }

    public void setEnableTracking(boolean enableTracking) {
        this.enableTracking = enableTracking;
    }

    public boolean isRemoveLogo() {
        return removeLogo;
    }

    public void setRemoveLogo(boolean removeLogo) {
        this.removeLogo = removeLogo;
    }

    public SdkConfigObj getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfigObj sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /** The popup of the SDK config ("pop"), or null. */
    public SdkConfigObj.Pop getMobPopup() {
        return sdkConfig == null ? null : sdkConfig.getPop();
    }
}
