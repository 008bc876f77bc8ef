/*
 * Device helpers: switch the process locale to a language code, fetch and cache the advertising id
 * off the main thread, and read screen density.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DeviceUtils {
    public static final String ADVERTISING_ID = "ADVERTISING_ID";

    public static void setLocale(Activity activity, String lang) {
        if (TextUtils.isEmpty(lang)) {
            return;
        }
        // Sets both the JVM default locale and this activity's resources. Later resource lookups
        // through this activity therefore resolve in the new language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        // A copy of the current configuration is changed, so its other fields, such as
        // orientation, stay as they are.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** The advertising id initAdvertising last read, or "" before the first read. */
    public static String getAdvertisingID(Context context) {
        return PrefManager.getString(context, ADVERTISING_ID, "");
    }

    /**
     * Reads the advertising id on a background thread (the service blocks), keeps it, then runs
     * the callback on the main thread, also when the id could not be read.
     */
    public static void initAdvertising(Runnable callback) {
        // Needs GameSdk to hold the application already; the id is stored in preferences through
        // that context.
        Context app = GameSdk.getInstance().getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(app);
                // A null result or null id leaves any previously saved id in place, so
                // getAdvertisingID keeps returning the older value.
                if (info != null && info.getId() != null) {
                    PrefManager.saveSetting(app, ADVERTISING_ID, info.getId());
                }
            } catch (Exception e) {
                LogUtils.d("DeviceUtils", "advertising id: " + e);
            }
            if (callback != null) {
                main.post(callback);
            }
        }, "advertising-id").start();
    }

    /**
     * Density is the dp-to-pixel scale; 2.0 means one dp covers two pixels.
     */
    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
