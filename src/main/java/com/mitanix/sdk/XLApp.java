/*
 * Application subclass that starts the game SDK when the process starts, passing the app key and
 * the Facebook app id and client token held in the static fields.
 */
package com.mitanix.sdk;

import android.app.Application;

import com.game.sdk.comon.game.GameSdk;

public class XLApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    public static void init(Application application){
        GameSdk.getInstance().init(application, appKey, facebookKey, facebookClientToken);
    }

    private static String appKey ="YOUR_APP_KEY";
    private static String facebookKey="YOUR_FACEBOOK_APP_ID";
    private static String facebookClientToken ="YOUR_FACEBOOK_CLIENT_TOKEN";
}
