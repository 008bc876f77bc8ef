package com.game.sdk.comon.config;

import com.game.sdk.comon.object.AuthenConfigObj;

/**
 * The auth config the server sent before login, and the access token of the session. The token
 * stays here after logout until the next login replaces it (GameSdk.logOut reads it after
 * clearing the session).
 */
public class AuthenConfigs {
    private static AuthenConfigs instance;

    private AuthenConfigObj authenConfigObj;
    private String accessToken;

    public static AuthenConfigs getInstance() {
        if (instance == null) {
            instance = new AuthenConfigs();
        }
        return instance;
    }

    public AuthenConfigObj getAuthenConfigObj() {
        return authenConfigObj;
    }

    public void setAuthenConfigObj(AuthenConfigObj authenConfigObj) {
        this.authenConfigObj = authenConfigObj;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
