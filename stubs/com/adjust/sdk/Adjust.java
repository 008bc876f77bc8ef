/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk; no registry serves it here). It keeps
 * the enabled state, the config given to onCreate and every event tracked after it, as Adjust's
 * own client does before sending them; events are printed and kept for the host to read, and a
 * tracked event is reported to the config's success listener.
 */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final List<AdjustEvent> EVENTS = new ArrayList<>();
    private static boolean enabled = true;
    private static AdjustConfig config;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /** Like Adjust, an event tracked before onCreate (or while disabled) is dropped with an error. */
    public static void trackEvent(AdjustEvent event) {
        AdjustConfig current;
        synchronized (Adjust.class) {
            if (config == null || !enabled) {
                Log.e(TAG, "Adjust not initialized or disabled, event " + event.eventToken + " dropped");
                return;
            }
            EVENTS.add(event);
            current = config;
        }
        System.out.println("Adjust <- " + event.eventToken + " " + event.partnerParameters);
        if (current.succeededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.eventToken = event.eventToken;
            current.succeededListener.onFinishedEventTrackingSucceeded(success);
        }
    }

    public static void setPushToken(String token, Context context) {
    }

    /** Reads no advertising id here: the callback gets null, as Adjust gives when none is known. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdRead) {
        onDeviceIdRead.onGoogleAdIdRead(null);
    }

    /** The events tracked so far. */
    public static synchronized List<AdjustEvent> trackedEvents() {
        return new ArrayList<>(EVENTS);
    }

    /** Back to a fresh process: no config, enabled, nothing tracked. */
    public static synchronized void reset() {
        EVENTS.clear();
        config = null;
        enabled = true;
    }
}
