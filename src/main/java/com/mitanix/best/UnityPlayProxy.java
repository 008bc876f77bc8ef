/*
 * Bridges a Unity activity's lifecycle and permission callbacks to the SDK singletons, and on
 * creation checks for the expected OBB expansion file. install stores the activity and message
 * handler in statics. The other callbacks are instance methods reached through getInstance.
 * onCreate creates obbUtil and the permission array that onResume reads. When the OBB file is
 * missing and the isObb parameter is "true", the configuration fetch starts on a background thread
 * and the dialog is shown at once.
 */
package com.mitanix.best;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.sdk.XLMBSDK;
import com.mitanix.sdk.event.XLMBSDKTrack;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.PermissionCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class UnityPlayProxy {
  /**
   * Created on the first getInstance call and kept for the rest of the process.
   */
  private static UnityPlayProxy mInstance;

  public static String TAG = "SDKLOG";
  private static Activity attachActivity;
  private static SendMsgUnity msgHandle;

  /**
   * Makes the missing-permission event tracked at most once per instance instead of on every
   * resume.
   */
  private boolean permissionFlag = true;

  public static String [][] desc ;
  public static String[] permission;
  private NoObbUtil obbUtil;


  public static void install(Activity activity, SendMsgUnity msgUnity) {

    attachActivity = activity;
    msgHandle = msgUnity;

  }

  public static UnityPlayProxy getInstance() {
    if (mInstance == null) {
      mInstance = new UnityPlayProxy();
    }
    return mInstance;
  }

  public void onCreate(Activity activity) {
    XLMBSDKTrack.getInstance().init(activity);
    attachActivity = activity;
    obbUtil=new NoObbUtil(activity);
    // Only one permission is listed; onResume reads permission[0].
    permission = new String[] {

            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Log.d("CaldaZaStrategy", "----onCreate---");
    XLMBSDK.getInstance().init(activity);
    //判断obb 是否存在
    isHaveObb(activity);
  }

  public void onResume(Activity activity) {
    AskForPermissions.checkPermission();
    if (permission == null) {
      return;
    } else {
      // Example: the first resume without storage permission tracks the event with true and clears
      // permissionFlag; later resumes skip it even if the permission is still denied.
      if (!AskForPermissions.isPermission(activity, permission[0]) && permissionFlag){
        XLMBSDKTrack.getInstance().trackPermissionEvent(true);
        permissionFlag = false;
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "UnityPlayProxy onActvityResult  requestCode=" + requestCode);
    XLMBSDK.getInstance().onActivityResult(requestCode, resultCode, data);
  }


  public void onWindowFocusChanged(boolean hasFocus) {
    Log.d(TAG, "UnityPlayProxy onWindowFocusChanged  hasFocus=" + hasFocus);
    XLMBSDK.getInstance().onWindowFocusChanged(hasFocus);
  }

  public void onDestroy() {
    XLMBSDK.getInstance().onDestroySDK();
    // On API 26 and later the process is also ended after SDK teardown; on older versions only
    // onDestroySDK runs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      System.gc();
      System.exit(0);
    }

  }

  public void onBackPressed() {
    XLMBSDK.getInstance().showDialogOnPressBack();
  }

  public void getPermissions(Context context, int requestCode, String[] permissions, int[] grantResults) {
    // An empty result counts as one denied entry, so grantResults[0] is always readable.
    if (grantResults.length == 0) {
      grantResults = new int[] { PackageManager.PERMISSION_DENIED };
    }
    // A granted first result for either request code tracks the event with false. All results then
    // go to PermissionCallback whatever the code.
    if (requestCode == AskForPermissions.REQUESTCODE_01 || requestCode == AskForPermissions.REQUESTCODE_02) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        XLMBSDKTrack.getInstance().trackPermissionEvent(false);
      }
    }
    PermissionCallback.getPermissions(context, requestCode,permissions,grantResults);
  }

  /**
   * 是否存在obb
   */
  public boolean hasObbDir(Activity activity) {
    if (TextUtils.isEmpty(activity.getObbDir().getPath())) return false;

    String obbDirPath = activity.getObbDir().getPath();
    // Follows the expansion-file pattern main.<versionCode>.<package>.obb, e.g. main.12.a.b.obb
    // inside the app's OBB directory.
    String obbName = "main." + APKVersionUtils.getVersionCode(activity) + "." + activity.getPackageName() + ".obb";
    String filePath = obbDirPath + "/" + obbName;
    File file = new File(filePath);
    Log.d("CaldaZaStrategy", "name = " + filePath);

    boolean exists;
    // Existence is tested by opening the file for reading, so a file that exists but cannot be
    // opened counts as missing.
    try{
      BufferedReader reader = new BufferedReader(new FileReader(file));
      reader.close();
      exists = true;
    }catch(IOException e){
      exists = false;
    }
    Log.d("CaldaZaStrategy", "RESULT = " +exists);
    return exists;
  }

  public void isHaveObb(Activity activity){
    String isObb = PlatFormUtils.getValueByName(activity,ParamsConfig.ISOBB);
    // Both conditions must hold: the file is absent and isObb is exactly "true".
    if (!hasObbDir(activity)&&("true").equals(isObb)){
      Log.e("CaldaZaStrategy", "isHaveObb No obb");
      // The fetch runs on a new thread because Android rejects network calls on the main thread.
      // The dialog is shown without waiting, so cdn_url may still be empty if the player taps
      // early.
      new Thread() {
        @Override
        public void run() {
          obbUtil.initAllConfigUrl();
        }
      }.start();
      obbUtil.showDialog();
    }
  }
}
