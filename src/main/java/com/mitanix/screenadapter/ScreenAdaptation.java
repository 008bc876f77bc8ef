package com.mitanix.screenadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Entry point of the notch check: vendors with their own API go to their adapter, the others use
 * the display cutout that Android reports from API 28 on.
 */
public class ScreenAdaptation {
    public static String LogTag = "ScreenAdaptation";

    /**
     * Returns true when the screen has a notch.
     */
    public static boolean StartScreenAdapation(Activity activity) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Log.i(LogTag, "manufacturer:" + manufacturer);
        if (manufacturer.contains("huawei")) {
            return HuaweiAdapter.huaWeiScreenAdaptation(activity);
        } else if (manufacturer.contains("xiaomi")) {
            return OtherPhoneAdapter.xiaomiScreenAdaptation(activity);
        } else if (manufacturer.contains("oppo")) {
            return OtherPhoneAdapter.oppoScreenAdaptation(activity);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Null until the window is attached, which counts as no notch.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        }
        return false;
    }

    /**
     * The system's status bar height in pixels, 0 when the dimen is missing.
     */
    public static int getStatusBarHeight(Context context) {
        int ident = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return ident > 0 ? context.getResources().getDimensionPixelSize(ident) : 0;
    }

    public static String GetModel() {
        return Build.MODEL;
    }
}
