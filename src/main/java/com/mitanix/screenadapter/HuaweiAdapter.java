/*
 * Detects a display notch on Huawei devices by calling the vendor class
 * com.huawei.android.util.HwNotchSizeUtil through reflection, so the code still loads where that
 * class is absent. huaWeiScreenAdaptation first asks hasNotchInScreen_huawei and, only when that
 * is true, reads the notch size and the display_notch_status secure setting. Both of those are
 * only logged, and the returned boolean is the notch check alone.
 */
package com.mitanix.screenadapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class HuaweiAdapter {
    public static boolean huaWeiScreenAdaptation(Context context) {
        boolean ret = false;

        ret = hasNotchInScreen_huawei(context);
        if (ret) {
            int[] notchSize = getNotchSize_huawei(context);

            int notchSwitchOpen = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);

            int notchWidth = notchSize[0];
            int notchHeight = notchSize[1];
            Log.i(ScreenAdaptation.LogTag, notchWidth + "|" + notchHeight + ",mIsNotchSwitchOpen:" + notchSwitchOpen);
        } else {
            Log.i(ScreenAdaptation.LogTag, "不是刘海屏幕！");
        }

        return ret;
    }

    public static boolean hasNotchInScreen_huawei(Context context) {
        boolean ret = false;

        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method is static, so passing the Class object as the receiver to invoke is
            // accepted and ignored.
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");
            Object result = get.invoke(notchSizeUtil);
            Log.e(ScreenAdaptation.LogTag, "000:" + result.toString());

            if (result != null) {
                // The reply is compared after upper-casing its text, so a Boolean true or any
                // casing of the string true counts; anything else, or any exception caught below,
                // leaves false.
                ret = result.toString().toUpperCase().equals("TRUE");
            }
            Log.e(ScreenAdaptation.LogTag, "000:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(ScreenAdaptation.LogTag, "error hasNotchInScreen Exception:" + e.getMessage());
        } catch (Throwable throwable) {
        }
        return ret;
    }

    public static int[] getNotchSize_huawei(Context context) {
        // Stays {0, 0} when the class or method is missing or the call throws, so the fallback
        // reads as a zero-sized notch with index 0 as width and 1 as height.
        int[] ret = new int[]{0, 0};

        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(ScreenAdaptation.LogTag, "error getNotchSize Exception:" + e.getMessage());
        } catch (Throwable throwable) {
        }

        return ret;
    }

}
