/*
 * Detects notches on Xiaomi and Oppo devices, each by a different vendor signal: Xiaomi through
 * the ro.miui.notch system property, read by reflection on android.os.SystemProperties, and Oppo
 * through a package manager feature flag. The adaptation methods return only the detection result,
 * and the extra values they read are logged.
 */
package com.mitanix.screenadapter;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OtherPhoneAdapter {
    public static boolean xiaomiScreenAdaptation(Context context) {
        boolean ret = false;

        ret = hasNotchInScreen_Xiaomi(context);
        if (ret) {
            int ident = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is not found, so the height is read only
            // for a positive id.
            if (ident > 0) {
                int height = context.getResources().getDimensionPixelSize(ident);
                Log.e(ScreenAdaptation.LogTag, "xiaomiScreenAdaptation:" + height);
            }
            Log.e(ScreenAdaptation.LogTag, "resourceId:" + ident);
        } else {
            Log.e(ScreenAdaptation.LogTag, "小米手机无刘海~");
        }
        return ret;
    }
    public static boolean hasNotchInScreen_Xiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object result = get.invoke(systemProperties, "ro.miui.notch");

            if (result != null) {
                // Only the exact property value 1 counts as a notch; an empty or other value, or
                // any failure caught below, gives false.
                ret = String.valueOf((String) result).equals("1");
            }

            Log.e(ScreenAdaptation.LogTag, "curResult:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        } catch (Throwable throwable) {
        }
        return ret;
    }
    public static boolean oppoScreenAdaptation(Context context) {
        boolean ret = false;

        // True only when the device declares this Oppo feature name, so no reflection is needed
        // here.
        ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (ret) {
            Log.i(ScreenAdaptation.LogTag, "oppoScreenAdaptation true");
        } else {
            Log.i(ScreenAdaptation.LogTag, "oppoScreenAdaptation false");
        }

        return ret;
    }
}
