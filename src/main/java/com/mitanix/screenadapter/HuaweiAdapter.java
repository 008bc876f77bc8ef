package com.mitanix.screenadapter;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Notch detection through a vendor utility class reached by reflection, so this code also runs on
 * devices that lack that class.
 */
public class HuaweiAdapter {
    /**
     * Returns true only when the vendor API reports a notch. The notch size and the notch setting
     * are only logged here.
     */
    public static boolean huaWeiScreenAdaptation(Context _context) {
        boolean ret = false;

        ret = hasNotchInScreen_huawei(_context);
        if (ret) {
            int[] msize = getNotchSize_huawei(_context);

            // Reads 0 when the setting does not exist on the device.
            int mIsNotchSwitchOpen = Settings.Secure.getInt(_context.getContentResolver(), "display_notch_status", 0);

            // Index 0 holds the width and index 1 the height.
            int mTopLeftNotchWidth = msize[0];
            int mTopLeftNotchHeight = msize[1];
            Log.i(ScreenAdaptation.LogTag, mTopLeftNotchWidth + "|" + mTopLeftNotchHeight + ",mIsNotchSwitchOpen:" + mIsNotchSwitchOpen);
        } else {
            Log.i(ScreenAdaptation.LogTag, "不是刘海屏幕！");
        }

        return ret;
    }

    public static boolean hasNotchInScreen_huawei(Context _context) {
        boolean ret = false;

        try {
            ClassLoader cl = _context.getClassLoader();
            // Loaded by name through the app's class loader. When the class is absent, the
            // exception is caught and the method returns false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // This is a static method, so the receiver passed to invoke is ignored.
            Object mObject = get.invoke(HwNotchSizeUtil);
            Log.e(ScreenAdaptation.LogTag, "000:" + mObject.toString());

            if (mObject != null) {
                // The result's text is compared without regard to case, so a Boolean true matches.
                ret = mObject.toString().toUpperCase().equals("TRUE");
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

    public static int[] getNotchSize_huawei(Context _context) {
        // Falls back to {0, 0} when the class or method is missing or the call throws.
        int[] ret = new int[]{0, 0};

        try {
            ClassLoader cl = _context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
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
