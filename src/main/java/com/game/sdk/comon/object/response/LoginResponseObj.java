/*
 * Shape of the login answer. Status and message come from BaseObj, while data nests the access
 * token and the user object.
 */
package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.UserObj;

/**
 * JSON keys: "status", "message", "data": {"accessToken", "user" (a UserObj)}.
 */
public class LoginResponseObj extends BaseObj {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String accessToken;
        private UserObj user;

        public String getAccessToken() {
            return accessToken;
        }

        public UserObj getUser() {
            return user;
        }
    }
}
