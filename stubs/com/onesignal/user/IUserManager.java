/* Stand-in for OneSignal 5's user manager (see OneSignal). */
package com.onesignal.user;

import com.onesignal.user.subscriptions.IPushSubscription;

public interface IUserManager {
    void addTag(String key, String value);

    IPushSubscription getPushSubscription();
}
