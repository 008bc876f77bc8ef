package com.game.sdk.comon.object.response;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.SdkConfigObj;

/**
 * JSON keys: "status", "message", "data" (an SdkConfigObj).
 */
public class SdkConfigResponseObj extends BaseObj {
    private SdkConfigObj data;

    public SdkConfigObj getData() {
        return data;
    }
}
