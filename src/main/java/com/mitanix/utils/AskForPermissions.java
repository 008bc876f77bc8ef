/*
 * Walks the user through runtime permission requests one at a time. init stores the context, the
 * permission names and their title/description rows in static fields, passes the same arrays to
 * PermissionCallback and sets a stored flag. checkPermission() then starts with the first name: it
 * requests that permission, or if it is already granted, records it and asks PermissionCallback
 * for the next one. The dialog methods handle refusals by requesting again, exiting the app or
 * opening the app's settings page, and opening settings sets the flag again so the chain can
 * restart.
 */
package com.mitanix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AskForPermissions {

    private static final String TAG = "permission";
    /**
     * Shared-preferences key that gates the no-argument checkPermission. It is set to true after
     * init or after opening settings and cleared as soon as the chain starts.
     */
    private static final String PERMISSION_FLAG = "PermissionFlag";
    public static final int REQUESTCODE_01 = 1;
    public static final int REQUESTCODE_02 = 2;
    /**
     * Must be an Activity, because the request and settings paths cast it. It is set only by init,
     * so every static method here except isPermission needs init to run first.
     */
    private static Context mContext;
    private static String[] permissionNames;//申请权限
    /**
     * Each row is read as the title at index 0 and the description at index 1, as checkPermission
     * does with row 0 for permissionNames[0].
     */
    private static String[][] permissionDesc;//为什么要申请权限，名称 描述

    /**
     * 初始化 传递申请的权限名称和描述文字
     *
     * @param context         当前页面
     * @param permissionNames 传入所有需要申获取的权限名称
     * @param permissionDesc  描述名称
     */
    public static void init(Context context, String[] permissionNames, String[][] permissionDesc) {
        mContext = context;
        AskForPermissions.permissionNames = permissionNames;
        AskForPermissions.permissionDesc = permissionDesc;
        PermissionCallback.init(permissionNames, permissionDesc);
        SharedPreferencesUtils.setParam(mContext, PERMISSION_FLAG, true);
    }

    /**
     * 检测权限
     *
     * @param title 标题
     * @param desc  描述
     */
    public static void checkPermission(String permissionName, String title, String desc) {
        // A missing permission is requested at once. A granted one is stored as true under its own
        // name before the chain moves on.
        if (ContextCompat.checkSelfPermission(mContext, permissionName) != PackageManager.PERMISSION_GRANTED) {//没有权限
            Log.d(TAG, "AskForPermissions  checkPermissionSingle   没有授予权限");
            showPermissionDescDialog(permissionName, title, desc);
        } else {//已经有就存好
            Log.d(TAG, "AskForPermissions  checkPermissionSingle   已经有权限");
            //先把当前权限存好，然后进入权限回调查询下一条权限
            SharedPreferencesUtils.setParam(mContext, permissionName, true);
            PermissionCallback.getNextPermissions(mContext);
        }
    }

    public static void checkPermission() {
        // Returns early only when init never ran or was given two nulls.
        if (permissionDesc == null && permissionNames == null) {
            return;
        }
        if (permissionNames.length < 0 || permissionDesc.length < 0) {
            Toast.makeText(mContext, "请初始化", Toast.LENGTH_LONG).show();
            return;
        }
        boolean flag = (boolean) SharedPreferencesUtils.getParam(mContext, PERMISSION_FLAG, false);
        Log.d(TAG, "AskForPermissions  flag  " + flag);
        // The flag is cleared before checking, so further calls do nothing until init or a
        // settings visit sets it again.
        if (flag) {
            SharedPreferencesUtils.setParam(mContext, PERMISSION_FLAG, false);
            //检测是否已经做指定类型权限
            int selfPermission = ContextCompat.checkSelfPermission(mContext, permissionNames[0]);
            Log.d(TAG, "AskForPermissions  selfPermission  " + selfPermission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有授予权限
                showPermissionDescDialog(permissionNames[0], permissionDesc[0][0], permissionDesc[0][1]);
                Log.d(TAG, "AskForPermissions  checkPermission  没有授予权限");
            } else {
                // 已经有权限
                SharedPreferencesUtils.setParam(mContext, permissionNames[0], true);
                PermissionCallback.getNextPermissions(mContext);
                Log.d(TAG, "AskForPermissions  checkPermission  已经有权限");
            }
        }
    }

    /**
     * Uses the context passed in rather than mContext, so it works without init.
     */
    public static boolean isPermission(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 直接申请权限，标题和描述不使用
     *
     * @param title 标题
     * @param desc  描述
     */
    public static void showPermissionDescDialog(String permissionName, String title, String desc) {
        // Title and desc are ignored. The system prompt is shown directly, and its result arrives
        // in the Activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions((Activity) mContext, new String[]{permissionName}, REQUESTCODE_01);
    }

    /**
     * 权限反馈结果处理
     *
     * @param permissionName
     * @param requestCode
     */
    public static void showNoticeDialog(final String permissionName, final int requestCode) {
        // getIdentifier looks up a style named "dialog" in the app's package and returns 0 if none
        // exists.
        int themeResId = mContext.getResources().getIdentifier("dialog", "style", mContext.getPackageName());
        CustomDialog customDialog = new CustomDialog(mContext, themeResId, false, new CustomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {
                dialog.dismiss();
                // A confirm value of 0 requests the same permission again with the caller's
                // request code; any other value only closes the dialog.
                if (confirm == 0) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{permissionName}, requestCode);
                }
            }
        });
        customDialog.setCancelable(false);
        customDialog.setContentTitle(mContext.getString(R.string.sorry)).setMessage(mContext.getString(R.string.sorry_message)).show();
    }

    /**
     * 显示退出 dialog
     */
    public static void showExitDialog() {
        int themeResId = mContext.getResources().getIdentifier("dialog", "style", mContext.getPackageName());
        CustomDialog customDialog = new CustomDialog(mContext, themeResId, true, new CustomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {
                dialog.dismiss();
                // A value of 1 ends the process. A value of 2 opens this app's system settings
                // page and sets the flag so the next checkPermission call restarts the chain.
                if (confirm==1) {
                    System.exit(0);
                    Log.d(TAG, "AskForPermissions  showExitDialog  " + "点击了离开游戏按钮。");
                } else if (confirm==2) {
                    Log.d(TAG, "AskForPermissions  showExitDialog  " + "点击了设置按钮");
                    Activity activity = (Activity) mContext;
                    activity.startActivity(new Intent()
                            .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.getPackageName(), null)));
                    SharedPreferencesUtils.setParam(mContext, PERMISSION_FLAG, true);
                }
            }
        });
        customDialog.setCancelable(false);
        customDialog.setContentTitle(mContext.getString(R.string.sorry)).setMessage(mContext.getString(R.string.sorry_message_step)).show();
    }

    public static void showCancelDialog() {
        int themeResId = mContext.getResources().getIdentifier("dialog", "style", mContext.getPackageName());
        CustomDialog customDialog = new CustomDialog(mContext, themeResId,true,false, new CustomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {
                dialog.dismiss();
                // A value of 3 only closes the dialog; 2 opens settings and sets the flag again,
                // as in showExitDialog.
                if (confirm==3) {
                    Log.d(TAG, "AskForPermissions  showExitDialog  " + "点击了取消按钮。");
                } else if (confirm==2) {
                    Log.d(TAG, "AskForPermissions  showExitDialog  " + "点击了设置按钮");
                    Activity activity = (Activity) mContext;
                    activity.startActivity(new Intent()
                            .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", activity.getPackageName(), null)));
                    SharedPreferencesUtils.setParam(mContext, PERMISSION_FLAG, true);
                }
            }
        });
        customDialog.setCancelable(false);
        customDialog.setContentTitle(mContext.getString(R.string.sorry)).setMessage(mContext.getString(R.string.sorry_message_step)).show();
    }
}
