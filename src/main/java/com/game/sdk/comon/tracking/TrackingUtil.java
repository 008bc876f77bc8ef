/*
 * Singleton that sends each event to Adjust and AppsFlyer and remembers its name in an
 * insertion-ordered set. Call init first: it stores the application used when a caller passes no
 * context, creates the Adjust wrapper and starts AppsFlyer. Before init, events are still queued,
 * Adjust is skipped, and AppsFlyer receives only those that come with a context. trackAllQueueKey
 * later drains the set into one report.
 */
package com.game.sdk.comon.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.toolcheck.AutoCheck;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's event tracking. Each event goes to Adjust (AdjustTracking swaps the name for its
 * token from assets/config.json) and to AppsFlyer under its name; the names tracked are queued
 * for trackAllQueueKey, which reports them to the check service.
 */
public class TrackingUtil {
    private static final String TAG = TrackingUtil.class.getSimpleName();
    /** The check service's tracking report; AutoCheck.trackingSDK fills the path parameters. */
    public static final String TRACKING_URL = "http://api.provider.example:12000/api/sdk/tracking/{appKey}/{appVersion}/{bundleNumber}";
    private static TrackingUtil trackingUtil;
    private Application app;
    private AdjustTracking adjustTracking;
    private String appsflyerDevkey = "";
    /**
     * LinkedHashSet keeps the order of first tracking and drops repeats. An event tracked five
     * times appears once in the report. Every access locks on the set itself.
     */
    private final Set<String> queueKey = new LinkedHashSet<>();

    public static TrackingUtil getInstance() {
        if (trackingUtil == null) {
            trackingUtil = new TrackingUtil();
        }
        return trackingUtil;
    }

    /** Creates AdjustTracking and starts AppsFlyer with the dev key of assets/config.json. */
    public void init(Application app) {
        this.app = app;
        adjustTracking = AdjustTracking.newInstance(app);
        try {
            // A missing asset makes getStringFromAsset return "", and the JSONObject constructor
            // throws on it. The key then stays empty, and AppsFlyer is still initialised with that
            // empty key.
            appsflyerDevkey = new JSONObject(StringUtils.getStringFromAsset(app, "config.json")).optString("appsflyer_dev_key");
        } catch (Exception ex) {
            LogUtils.d(TAG, "no appsflyer_dev_key");
        }
        AppsFlyerLib.getInstance().init(appsflyerDevkey, null, app);
        AppsFlyerLib.getInstance().start(app);
    }

    public String getAppsflyerDevkey() {
        return appsflyerDevkey;
    }

    private void trackEvent(Context context, String name, HashMap<String, Object> values) {
        // The name is queued before anything is sent, so it is reported even when neither Adjust
        // nor AppsFlyer received the event.
        synchronized (queueKey) {
            queueKey.add(name);
        }
        if (adjustTracking != null) {
            adjustTracking.trackEvent(name, values);
        }
        // Falls back to the application stored by init. When both are null, the AppsFlyer call is
        // skipped.
        Context ctx = context != null ? context : app;
        if (ctx != null) {
            // AppsFlyer gets its own copy of the map, so later changes to values do not reach it.
            AppsFlyerLib.getInstance().logEvent(ctx, name, new HashMap<>(values));
        }
    }

    /**
     * Arguments alternate key and value, and the loop needs i + 1 in range, so an odd trailing key
     * is dropped. For example, values("level", "5", "x") gives {level=5}. A key that is not a
     * String makes the cast throw ClassCastException.
     */
    private static HashMap<String, Object> values(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Reports every event name tracked since the last report, then empties the queue. */
    public void trackAllQueueKey() {
        ArrayList<String> keys;
        // Copying and clearing under one lock means an event tracked concurrently lands in exactly
        // one report, this one or the next.
        synchronized (queueKey) {
            keys = new ArrayList<>(queueKey);
            queueKey.clear();
        }
        // Names are passed as a JSON array string, such as ["app_launch","first_launch"]. An empty
        // queue passes [].
        AutoCheck.getInstance().trackingSDK(TRACKING_URL, "list_key", new JSONArray(keys).toString());
    }

    public void trackAppLaunch() {
        trackEvent(null, "app_launch", values());
    }

    /** Tracked once per install. */
    public void trackFirstLaunch() {
        // Without init there is no application to hold the flag, so nothing is tracked. The flag
        // is written before the event, so a failure after this point does not cause a second
        // first_launch.
        if (app == null || PrefManager.getBoolean(app, "TRACKED_FIRST_LAUNCH", false)) {
            return;
        }
        PrefManager.saveBoolean(app, "TRACKED_FIRST_LAUNCH", true);
        trackEvent(null, "first_launch", values());
    }

    /** Tracks the start time of the previous session and keeps this one's. */
    public void trackLastSession(Context context) {
        // The old value is read before the new one is written, so the event carries the previous
        // start time in milliseconds. The very first session sends "".
        String last = PrefManager.getString(context, "LAST_SESSION_TIME", "");
        PrefManager.saveSetting(context, "LAST_SESSION_TIME", String.valueOf(System.currentTimeMillis()));
        trackEvent(context, "last_session", values("last_session_time", last));
    }

    public void trackGetSdkConfigSuccess(int userId, String token) {
        trackEvent(null, "get_sdk_config_success", values("user_id", userId));
    }

    public void trackLogoutSuccess(int userId) {
        trackEvent(null, "logout_success", values("user_id", userId));
    }

    public void trackCharactorCreated(Activity activity, int userId, String roleId, String areaId) {
        trackEvent(activity, "charactor_created", values("user_id", userId, "role_id", roleId, "area_id", areaId));
    }

    public void trackCharactorCreatedSuccess(int userId, String roleId, String areaId) {
        trackEvent(null, "charactor_created_success", values("user_id", userId, "role_id", roleId, "area_id", areaId));
    }

    public void trackCharactorCreatedFailed(int userId, String roleId, String areaId) {
        trackEvent(null, "charactor_created_failed", values("user_id", userId, "role_id", roleId, "area_id", areaId));
    }

    /** The screen's name ("Report_screen", "Events_screen", ...) is the event's name. */
    public void trackDashboardSubScreenOpened(String screenName) {
        trackEvent(null, screenName, values());
    }

    public void trackDownloadResourceStarted() {
        trackEvent(null, "download_resource_started", values());
    }

    public void trackDownloadResourceFinished() {
        trackEvent(null, "download_resource_finished", values());
    }

    public void trackExtractCDNFinished(Activity activity) {
        trackEvent(activity, "extract_cdn_finished", values());
    }

    public void trackLevelAchieved(Activity activity, String level) {
        trackEvent(activity, "level_achieved", values("level", level));
    }

    public void trackVipAchieved(Activity activity, String vipLevel) {
        trackEvent(activity, "vip_achieved", values("vip_level", vipLevel));
    }

    public void trackClickBtnEnterGame(int serverId) {
        trackEvent(null, "click_btn_enter_game", values("server_id", serverId));
    }
}
