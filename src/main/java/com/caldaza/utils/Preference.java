package com.caldaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's one key-value store (ads inventory, ads key, web view cookies), in SharedPreferences.
 */
public class Preference {
    private static final String PREF_NAME = "caldaza_sdk_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** null when the key was never saved. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveStringSet(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    /** A copy of the stored set (a HashSet), or defValue. */
    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        Set<String> set = prefs(context).getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }
}
