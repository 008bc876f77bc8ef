/*
 * A view-less fragment that is attached once to the host activity and keeps that activity and a
 * Unity message sender in static fields for the static helpers to use. When it is created, it
 * registers a DeviceInfoReceiver built with the sender, and it unregisters that receiver when
 * destroyed. The static helpers open the album and avatar activities, and the instance methods
 * report memory figures. install must run before getInstance, which adds the fragment through
 * attachActivity.
 */
package com.mitanix.best.oversea.api.unity.photo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.util.Log;

import com.mitanix.best.oversea.api.unity.DeviceInfoReceiver;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;

public class XLAndroidUtility  extends Fragment {

    private static SendMsgUnity mMessage;
    public static String LOG_TAG="[Roshan]";
    public static Activity attachActivity;
    public DeviceInfoReceiver mReceiver;
    private static XLAndroidUtility mInstance ;

    public static void install(Activity activity){
        // Only the first call counts: a later call, even with another activity, keeps the first
        // activity and adds no second fragment.
        if(XLAndroidUtility.attachActivity == null) {
            XLAndroidUtility.attachActivity = activity;
            getInstance();
        }
    }
    public static void setSendMsgUnity(SendMsgUnity sender){
        mMessage = sender;
    }

    public static XLAndroidUtility getInstance()
    {
        // The fragment is created and added once, tagged with the class name;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        if(mInstance == null)
        {
            mInstance = new XLAndroidUtility();
            attachActivity.getFragmentManager().beginTransaction().add(mInstance,XLAndroidUtility.class.getName()).commitAllowingStateLoss();
        }

        return mInstance;
    }

    public void onCreate(Bundle saveState)
    {
        if(attachActivity == null){
            attachActivity = GameBridge.getCurrentUnityActivity();
        }
        // This is always replaced by GameBridge's sender, so a sender set through setSendMsgUnity
        // before this point does not survive creation.
        mMessage = GameBridge.getSendMsgUnity();
        setUpdateDeviceInfoRec();
        super.onCreate(saveState);
        // A retained fragment keeps its instance and receiver across configuration changes instead
        // of being destroyed and recreated with the activity.
        setRetainInstance(true);
    }

    public void onDestroy()
    {
        if(mReceiver != null)
            attachActivity.unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    private void setUpdateDeviceInfoRec(){
        if(attachActivity != null){
            // Unregistering the old receiver first keeps at most one registered at a time.
            if(mReceiver != null){
                attachActivity.unregisterReceiver(mReceiver);
            }
            // The receiver gets the sender held now; a later setSendMsgUnity call does not change
            // what it holds.
            mReceiver = new DeviceInfoReceiver(mMessage);
            attachActivity.registerReceiver(mReceiver, mReceiver.getListenerIntent());
        }
    }

    public static void ShowPhoneAlbum() {
        Intent intent = new Intent(attachActivity,AlbumActivity.class);
        attachActivity.startActivity(intent);
    }

    public static void SelectAvatar(int flag){
        Intent intent = new Intent(attachActivity,AvatarActivity.class);
        intent.putExtra("FLAG",flag);
        attachActivity.startActivity(intent);
        Log.d(LOG_TAG, "-SelectAvatar-flag="+flag);
    }

    public double getMemoryInfo() {
        // Above Android 9, the process's own figures come from Debug.getMemoryInfo; on older
        // versions ActivityManager is asked for this pid. Both give total PSS in kilobytes, and 0
        // is returned when no entry comes back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            return memoryInfo.getTotalPss();
        } else {
            ActivityManager activityManager = (ActivityManager) attachActivity.getSystemService(Context.ACTIVITY_SERVICE);
            int[] pids = new int[]{Process.myPid()};
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
            if (memoryInfos.length > 0) {
                Debug.MemoryInfo memory = memoryInfos[0];
                return memory.getTotalPss();
            } else {
                return 0;
            }
        }
    }

    public double getTotalMemory() {
        ActivityManager am = (ActivityManager) attachActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, so the integer division gives kilobytes before widening to double,
        // e.g. 4294967296 becomes 4194304.
        return mi.totalMem / 1024;
    }

}
