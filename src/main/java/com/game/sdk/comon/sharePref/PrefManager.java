/*
 * Static helpers that read and write one private preferences file through the application context.
 * Every caller shares the same store, whatever Context it passes. Writes use apply, which returns
 * at once and persists to disk asynchronously.
 */
package com.game.sdk.comon.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game SDK's settings (role, area, language, flags, access token) in SharedPreferences.
 */
public class PrefManager {
    private static final String PREF_NAME = "game_sdk_pref";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    /**
     * Going through getApplicationContext keeps no reference to the passed Activity and resolves
     * the same file for every caller.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveSetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * This boolean overload lives beside the String one in the same key space, so reusing a key
     * with the other type replaces its value.
     */
    public static void saveSetting(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    public static void saveAccessToken(Context context, String token) {
        saveSetting(context, ACCESS_TOKEN, token);
    }

    /**
     * Returns "" when no token has been saved.
     */
    public static String getAccessToken(Context context) {
        return getString(context, ACCESS_TOKEN, "");
    }
}
