package com.game.sdk.comon.tracking;

import android.content.Context;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Links Firebase Analytics to the logged-in user, once per login: GameSdk.logOut clears the
 * SAVE_APP_INSTANT_ID flag, so the next login does it again.
 */
public class Firebase {
    public static final String SAVE_APP_INSTANT_ID = "SAVE_APP_INSTANT_ID";
    public static final String APP_INSTANT_ID = "APP_INSTANT_ID";

    private static Firebase instance;

    public static Firebase getInstant() {
        if (instance == null) {
            instance = new Firebase();
        }
        return instance;
    }

    /** Sets the analytics user id and keeps the app-instance id, unless done since the login. */
    public void saveAppInstantId(Context context) {
        if (PrefManager.getBoolean(context, SAVE_APP_INSTANT_ID, false)) {
            return;
        }
        PrefManager.saveBoolean(context, SAVE_APP_INSTANT_ID, true);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        if (GameConfigs.getInstance().getUser() != null) {
            analytics.setUserId(String.valueOf(GameConfigs.getInstance().getUser().getId()));
        }
        analytics.getAppInstanceId().addOnSuccessListener(id -> PrefManager.saveSetting(context, APP_INSTANT_ID, id));
    }
}
