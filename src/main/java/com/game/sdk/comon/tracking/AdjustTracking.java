/*
 * Reads config.json from the app's assets, starts the Adjust SDK in production with the file's
 * app_token, and sends events named in that file. The file is read twice: as a reverse map from
 * event token to name, used only to log callback results, and as trackingObj, used to turn a name
 * into its token. Adjust is switched off first and only switched back on once the file content is
 * non-empty. Otherwise trackEvent returns without sending anything.
 */
package com.game.sdk.comon.tracking;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.game.sdk.comon.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdjustTracking {

    public static String TAG = AdjustTracking.class.getName();
    private Application context;
    private JSONObject trackingObj;
    HashMap<String,String> eventNames;


    public AdjustTracking(Application context) {
        // Disabling first means a missing or empty config leaves isEnabled false, which trackEvent
        // checks.
        Adjust.setEnabled(false);

        String jsonStr = "";
        String appToken = "";

        try {
            jsonStr = StringUtils.getStringFromAsset(context, "config.json");
            // Unparsable JSON throws here; the exception is only logged and jsonStr keeps whatever
            // was read.
            initKey(jsonStr);

        } catch (Exception ex) {
            Log.d(TAG,"invalid data");
        }
        // Returns before context and trackingObj are set, leaving Adjust disabled.
        if (jsonStr==null || jsonStr.isEmpty()){
           return;
        }

        this.context = context;
        Adjust.setEnabled(true);
        try {
            trackingObj = new JSONObject(jsonStr);
            if (trackingObj.has("app_token")) {
                appToken = trackingObj.getString("app_token");
            }

            // Without app_token no AdjustConfig is created, so onCreate is not called and the
            // listeners are never registered.
            if (!appToken.isEmpty()) {
                AdjustConfig config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
                config.setLogLevel(LogLevel.VERBOSE);

                config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                    @Override
                    public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                        // eventNames maps the returned token back to its config name; an unknown
                        // token logs "null".
                        Log.d(TAG, "Tracking " + eventNames.get(eventSuccessResponseData.eventToken) + " Success");
                    }
                });
                config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                    @Override
                    public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                        // Like the success listener, this logs "null" for a token the reverse map
                        // does not hold.
                        Log.d(TAG, "Tracking " + eventNames.get(eventFailureResponseData.eventToken) + " Failed");
                    }
                });

                // Listeners are set on the config beforehand so they are part of what onCreate
                // receives.
                Adjust.onCreate(config);
                Adjust.setEnabled(true);

                // The callback body is empty, so the ad id is read but not kept.
                Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String s) {

                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static AdjustTracking newInstance(Application context) {
        return new AdjustTracking(context);
    }

    // builds a reverse map: event token -> event name
    public void initKey(String jsonStr) throws Exception {

        // Every top-level entry is added, app_token included. {"app_token":"T","login":"abc"}
        // yields abc→login and T→app_token. When two names share a token, the later key in
        // iteration order wins.
        JSONObject objJson = new JSONObject(jsonStr);
        eventNames = new HashMap<>();
        Iterator<String> keys = objJson.keys();

        while( keys.hasNext() ) {
            String key = keys.next();
            String value = objJson.getString(key);
            eventNames.put(value, key);
        }
    }

    /**
     * key is an event name from config; findEventToken swaps it for the token.
     */
    public void trackEvent(String key, HashMap<String, Object> variables) {
        // Skips sending when the constructor found no usable config.
        if (!Adjust.isEnabled()) {
            return;
        }
        // Unknown names fall back to being sent as the token itself.
        String eventToken = findEventToken(key);
        AdjustEvent event = new AdjustEvent(eventToken);
        if (variables != null) {
            for (Map.Entry<String, Object> entry : variables.entrySet()) {
                // Appending "" turns every key and value, including null, into a String such as
                // "null".
                event.addPartnerParameter(entry.getKey() + "", entry.getValue() + "");
            }
        }

        try {
            // Building this log JSON can throw. It is caught so the event below is still sent.
            JSONObject objJson = new JSONObject(variables);
            Log.d(TAG, "Tracking " + key + " " + objJson.toString());

        }catch (Exception ex){
            ex.printStackTrace();
        }

        Adjust.trackEvent(event);
    }

    private String findEventToken(String inputKey) {
        // Any exception, for example trackingObj never being set, is swallowed and falls through
        // to the fallback.
        try {

            if (trackingObj.has(inputKey)) {
                return trackingObj.getString(inputKey);

            }
            Log.e(TAG, "could not find event name : " + inputKey );

        }catch (Exception ex){

        }
        // With the config above, "login" returns "abc" before this line; "logout" logs an error
        // and comes back unchanged.
        return inputKey;
    }
}
