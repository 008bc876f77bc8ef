/*
 * Turns two system broadcasts, battery changes and connectivity changes, into SDKCallback messages
 * for Unity through the SendMsgUnity handed to the constructor. The receiver should be registered
 * with the filter from getListenerIntent, since onReceive reacts only to those two actions and
 * ignores any other. Each message carries ErrorCode 0, with the value as its Data text.
 */
package com.mitanix.best.oversea.api.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Tells Unity the battery level (percent) and the network type (SystemInfomation's NetworkInfo)
 * each time they change.
 */
public class DeviceInfoReceiver extends BroadcastReceiver {
    public static final String OnBatteryChanged = "OnBatteryChanged";
    public static final String OnNetworkChanged = "OnNetworkChanged";
    /**
     * Set once in the constructor and used for every message; a null handle makes onReceive throw
     * on the first broadcast.
     */
    private SendMsgUnity msgHandle;

    public DeviceInfoReceiver(SendMsgUnity msgHandle) {
        this.msgHandle = msgHandle;
    }

    public IntentFilter getListenerIntent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level is scaled to percent: level 45 on scale 50 gives 45 * 100 / 50 = 90. A missing
            // scale counts as 100, and a scale of 0 or less would divide by zero, so the raw level
            // is sent then.
            int percent = scale > 0 ? level * 100 / scale : level;
            Log.d("DeviceInfoReceiver", "battery " + percent);
            msgHandle.CallUnity(msgHandle.ToJson(OnBatteryChanged, 0, String.valueOf(percent)));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A new SystemInfomation is built on each change, and its text goes to Unity as it is.
            String network = new SystemInfomation(context).GetNetworkInfo();
            Log.d("DeviceInfoReceiver", "network " + network);
            msgHandle.CallUnity(msgHandle.ToJson(OnNetworkChanged, 0, network));
        }
    }
}
