package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.AuthenConfigObj;
import com.game.sdk.comon.object.BaseObj;

/**
 * JSON keys: "status", "message", "data" (an AuthenConfigObj).
 */
public class AuthenConfigResponseObj extends BaseObj {
    private AuthenConfigObj data;

    public AuthenConfigObj getData() {
        return data;
    }
}
