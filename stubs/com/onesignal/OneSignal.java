/*
 * Stand-in for the OneSignal 5 push SDK (com.onesignal; no registry serves it here): the app id
 * given at start, one user with its push subscription and tags, kept in memory.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

import com.onesignal.user.IUserManager;
import com.onesignal.user.subscriptions.IPushSubscription;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {
    private static final User USER = new User();
    private static String appId;

    public static synchronized void initWithContext(Context context, String id) {
        appId = id;
        Log.d("OneSignal", "initWithContext " + appId);
    }

    public static IUserManager getUser() {
        return USER;
    }

    private static final class User implements IUserManager, IPushSubscription {
        private final Map<String, String> tags = new LinkedHashMap<>();
        private boolean optedIn;

        @Override
        public synchronized void addTag(String key, String value) {
            tags.put(key, value);
            Log.d("OneSignal", "tags " + tags);
        }

        @Override
        public IPushSubscription getPushSubscription() {
            return this;
        }

        @Override
        public synchronized void optIn() {
            optedIn = true;
            Log.d("OneSignal", "push opted in " + optedIn);
        }
    }
}
