/*
 * Stand-in for the SDK's Google sign-in service (Google Play services sign-in is served by no
 * registry here). The game signs in through the account form only, so there is no Google
 * session to end; logout only says so.
 */
package com.game.sdk.comon.login;

import android.content.Context;
import android.util.Log;

public class GoogleManager {
    private static GoogleManager instance;

    private GoogleManager(Context context) {
    }

    public static GoogleManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleManager(context);
        }
        return instance;
    }

    public void logout() {
        Log.d("GoogleManager", "logout");
    }
}
