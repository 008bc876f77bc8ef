/*
 * Singleton that requests one runtime permission at a time. Each public entry point routes to a
 * shared request helper, which skips null or finishing activities and permissions already granted.
 * Android delivers the outcome to the activity's onRequestPermissionsResult under the codes
 * defined here.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the advertising-id and notification permissions when they are not granted yet.
 * The request codes are the SDK's own, apart from the game's permission flow.
 */
public class PermissionUtils {
    public static final String AD_ID = "com.google.android.gms.permission.AD_ID";
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    public static final int REQUEST_AD_ID = 6880;
    public static final int REQUEST_NOTIFICATION = 6881;

    private static PermissionUtils instance;

    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * The AppCompatActivity overload only forwards to the Activity version, so both behave the
     * same.
     */
    public void requestAdvertisingPermission(AppCompatActivity activity) {
        requestAdvPermission(activity);
    }

    public void requestAdvPermission(Activity activity) {
        request(activity, AD_ID, REQUEST_AD_ID);
    }

    /**
     * Forwards to requestNotiPermission, so the API 33 check applies here too.
     */
    public void requestNotificationPermission(AppCompatActivity activity) {
        requestNotiPermission(activity);
    }

    /** Notifications need a runtime grant from API 33 on only. */
    public void requestNotiPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request(activity, POST_NOTIFICATIONS, REQUEST_NOTIFICATION);
        }
    }

    private void request(Activity activity, String permission, int requestCode) {
        // A null or finishing activity gets no request, and nothing here retries it later.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A granted permission shows no dialog. Otherwise the system may still decline to show one
        // if the user refused before, but it still reports a result to the activity.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
