package com.mitanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.mitanix.best.UnityPlayProxy;

import java.util.Arrays;

/**
 * Walks the list given to AskForPermissions.init one permission at a time and handles the answers
 * that come back through the activity's onRequestPermissionsResult.
 */
public class PermissionCallback {

    private static final String TAG = "permission";
    private static String[] permissionNames;
    private static String[][] permissionDesc;

    public static void init(String[] permissionNames, String[][] permissionDesc) {
        PermissionCallback.permissionNames = permissionNames;
        PermissionCallback.permissionDesc = permissionDesc;
    }

    /**
     * Asks for the first permission of the list that is not granted yet; granted ones are stored
     * and skipped.
     */
    public static void getNextPermissions(Context context) {
        if (permissionNames == null) {
            return;
        }
        for (int i = 0; i < permissionNames.length; i++) {
            if (!AskForPermissions.isPermission(context, permissionNames[i])) {
                Log.d(TAG, "PermissionCallback  getNextPermissions  " + permissionNames[i]);
                AskForPermissions.checkPermission(permissionNames[i], permissionDesc[i][0], permissionDesc[i][1]);
                return;
            }
            SharedPreferencesUtils.setParam(context, permissionNames[i], true);
        }
    }

    /**
     * Only the request codes AskForPermissions uses are handled. Granted: stored, then the next one.
     * Denied: the notice dialog that asks again. Denied for good (no rationale to show any more):
     * the exit dialog for the game's own permissions (UnityPlayProxy.permission), else the cancel
     * dialog; both lead to the settings page.
     */
    public static void getPermissions(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != AskForPermissions.REQUESTCODE_01 && requestCode != AskForPermissions.REQUESTCODE_02) {
            return;
        }
        // An interrupted request comes back with no permission in it.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        String permissionName = permissions[0];
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "PermissionCallback  granted  " + permissionName);
            SharedPreferencesUtils.setParam(context, permissionName, true);
            getNextPermissions(context);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionName)) {
            Log.d(TAG, "PermissionCallback  denied  " + permissionName);
            SharedPreferencesUtils.setParam(context, permissionName, false);
            AskForPermissions.showNoticeDialog(permissionName, requestCode);
        } else {
            Log.d(TAG, "PermissionCallback  denied for good  " + permissionName);
            SharedPreferencesUtils.setParam(context, permissionName, false);
            if (UnityPlayProxy.permission != null && Arrays.asList(UnityPlayProxy.permission).contains(permissionName)) {
                AskForPermissions.showExitDialog();
            } else {
                AskForPermissions.showCancelDialog();
            }
        }
    }
}
