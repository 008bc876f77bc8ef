/*
 * Plain data carrier for the self-check report. AutoCheck.infoSDK builds one with all 22 strings,
 * and AutocheckService sends it as the request body of autoCheckSDK. The fields are
 * package-private with no getters, so the body's serialiser is what reads them.
 */
package com.game.sdk.comon.toolcheck;

/**
 * The SDK's keys, build identity and permissions as AutoCheck.infoSDK reports them; the
 * constructor takes the 22 values in the order infoSDK passes them.
 */
public class ModelInfoSDK {
    String appKey;
    String versionKey;
    String bundleNumber;
    String versionName;
    String versionCode;
    String packageName;
    String targetSdkVersion;
    /**
     * The whole permission list travels as a single String, in whatever format the caller joins
     * it.
     */
    String listPermission;
    String fcmKey;
    String appsflyerDevkey;
    String domainUrlSdk;
    String domainUrlPaytech;
    String domainBaseInteract;
    String facebookKey;
    String adsKey;
    /**
     * Signing digests and the hash key arrive as strings already formatted by the caller. This
     * class does no hashing.
     */
    String sha1;
    String hashKey;
    String onesignalKey;
    String tiktokClientKey;
    String tiktokSecretKey;
    String sha256;
    String md5;

    /**
     * All 22 parameters are positional Strings. Swapping two in a call still compiles but stores
     * each value under the wrong field, so any change must keep this order in step with infoSDK.
     */
    public ModelInfoSDK(String appKey, String versionKey, String bundleNumber, String versionName,
                        String versionCode, String packageName, String targetSdkVersion,
                        String listPermission, String fcmKey, String appsflyerDevkey,
                        String domainUrlSdk, String domainUrlPaytech, String domainBaseInteract,
                        String facebookKey, String adsKey, String sha1, String hashKey,
                        String onesignalKey, String tiktokClientKey, String tiktokSecretKey,
                        String sha256, String md5) {
        this.appKey = appKey;
        this.versionKey = versionKey;
        this.bundleNumber = bundleNumber;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.targetSdkVersion = targetSdkVersion;
        this.listPermission = listPermission;
        this.fcmKey = fcmKey;
        this.appsflyerDevkey = appsflyerDevkey;
        this.domainUrlSdk = domainUrlSdk;
        this.domainUrlPaytech = domainUrlPaytech;
        this.domainBaseInteract = domainBaseInteract;
        this.facebookKey = facebookKey;
        this.adsKey = adsKey;
        this.sha1 = sha1;
        this.hashKey = hashKey;
        this.onesignalKey = onesignalKey;
        this.tiktokClientKey = tiktokClientKey;
        this.tiktokSecretKey = tiktokSecretKey;
        this.sha256 = sha256;
        this.md5 = md5;
    }
}
