/*
 * Stand-in for the adzen data collector library (com.google.android.adzen; no registry serves
 * it here): it keeps the user and the characters handed to it in memory and logs them.
 */
package com.google.android.adzen;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Collector {
    private static final String TAG = "Collector";
    private static Collector instance;
    private final List<String> chars = new ArrayList<>();
    private String userId;

    public static synchronized Collector getInstance() {
        if (instance == null) {
            instance = new Collector();
        }
        return instance;
    }

    public synchronized void getUsr(Context context, String userId) {
        this.userId = userId;
        Log.d(TAG, "user " + userId + " of " + context.getPackageName());
    }

    public synchronized void getChar(String roleId) {
        chars.add(roleId);
        Log.d(TAG, "user " + userId + " characters " + chars);
    }
}
