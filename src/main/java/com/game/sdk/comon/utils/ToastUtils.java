/*
 * Static toast helpers. The greeting state is two static fields shared by every caller, so a later
 * showHello replaces an earlier one.
 */
package com.game.sdk.comon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Toasts of the SDK, shown on the main thread. The greeting (showHello) counts as showing for
 * the time it was given; isShowHello tells whether it still does.
 */
public class ToastUtils {
    private static Context helloApp;
    /**
     * Deadline on the uptime clock, in milliseconds. That clock pauses in deep sleep, so the
     * window stretches while the device sleeps.
     */
    private static long helloUntil;

    public static void showErrToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showWarmToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showHello(Context context, long ms, String msg) {
        helloApp = context.getApplicationContext();
        // With ms = 3000 at uptime 10000, helloUntil becomes 13000 and the toast is long. With ms
        // = 2000 the toast is short, because the test is strictly greater.
        helloUntil = SystemClock.uptimeMillis() + ms;
        show(context, msg, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static boolean isShowHello(Context context) {
        // Application contexts are compared by identity, so any context of the same app matches.
        return helloApp == context.getApplicationContext() && SystemClock.uptimeMillis() < helloUntil;
    }

    private static void show(Context context, String msg, int duration) {
        Context app = context.getApplicationContext();
        Runnable r = () -> Toast.makeText(app, msg, duration).show();
        // Runs inline on the main thread and otherwise posts to it, because a Toast has to be
        // created and shown on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
