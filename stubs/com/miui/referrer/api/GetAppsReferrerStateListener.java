/*
 * Stand-in for the Xiaomi store's install-referrer listener, which no registry serves here.
 * AppsFlyer implements it in a class it loads at start; with this type present the class loads,
 * and AppsFlyer skips the Xiaomi referrer because the store's client class is absent.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
