/* Stand-in for OneSignal 5's push subscription (see OneSignal). */
package com.onesignal.user.subscriptions;

public interface IPushSubscription {
    void optIn();
}
