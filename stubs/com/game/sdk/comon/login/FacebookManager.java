/*
 * Stand-in for the SDK's Facebook sign-in service (the Facebook login SDK is served by no
 * registry here). The game signs in through the account form only, so there is no Facebook
 * session to end; logout only says so.
 */
package com.game.sdk.comon.login;

import android.content.Context;
import android.util.Log;

public class FacebookManager {
    private static FacebookManager instance;

    private FacebookManager(Context context) {
    }

    public static FacebookManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookManager(context);
        }
        return instance;
    }

    public void logout() {
        Log.d("FacebookManager", "logout");
    }
}
