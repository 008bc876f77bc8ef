package com.mitanix.best;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the channel settings (configUrl, hostUrl, channelId, appId, appKey, appSecret, isObb)
 * from the <meta-data> of the manifest's application.
 */
public class PlatFormUtils {

    /**
     * Returns the value as text (aapt stores "1001" as a number and "true" as a boolean), or null
     * when the name is absent.
     */
    public static String getValueByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
