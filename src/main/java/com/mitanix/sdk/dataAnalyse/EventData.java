/*
 * Public entry point of the analytics code: init keeps the activity, sets the upload address and
 * starts DataAnalyseManage. custom turns caller JSON into a record through GatherDataManage and
 * queues it in BuffDataManage, and the write loop later moves it to disk. custom reads the static
 * context, so init must come first.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;

public class EventData {

    private static EventData instance;
    public static Activity context;

    /**
     * Lazily created singleton; the instance keeps no state, because context is static.
     */
    public static EventData getInstance() {
        if (EventData.instance == null)
            EventData.instance = new EventData();
        return EventData.instance;
    }

    /**
     * 初始化，并设置数据上报地址
     * @param activity
     * @param channel
     */
    public void init(Activity activity, String channel, String gameVer, String httpAddress) {
        EventData.context = activity;

        // Set before DataAnalyseManage.init starts the device-info thread, which reads this address
        // when it posts.
        DataAnalyseManage.getInstance().setHttpAddress(httpAddress);

        DataAnalyseManage.getInstance().init(context, channel, gameVer);

    }

    public void custom(String customData) {

        // 自定义数据
        String str = GatherDataManage.getCustomData(customData);

        // Nothing is posted or written to disk here; the record waits in the buffer for the write
        // loop.
        DataAnalyseManage.showLogV("custom data=" + str);

        // 保存到缓冲区
        BuffDataManage.getInstance(context).insertData(str);

    }


}
