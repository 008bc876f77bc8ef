/*
 * Collects the game's configured service keys, signing hashes, version and package details and
 * permission list, and reports them to a remote service over HTTP. One lazily created instance
 * holds a Retrofit client, and getInstance re-reads every value into its fields on each call, so
 * callers should fetch the instance through it just before calling infoSDK or trackingSDK. infoSDK
 * sends the values as a ModelInfoSDK through AutocheckService. trackingSDK posts a single form
 * field to a caller-given URL with AndroidNetworking. Both run asynchronously and ignore the
 * response and any failure.
 */
package com.game.sdk.comon.toolcheck;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AutoCheck {
    private static AutoCheck autoCheck;
    Retrofit retrofit;
    AutocheckService service;

    String appKey = GameConfigs.getInstance().getAppKey();
    String facebookKey = GameConfigs.getInstance().getFacebookKey();
    String tiktokClientKey = GameConfigs.getInstance().getTikTokKey();
    String tiktokSecretKey = GameConfigs.getInstance().getTiktokSecrettKey();
    String onesignalKey = GameSdk.getInstance().getSignalKey();
    String fcmKey = GameConfigs.getInstance().getFcmApiKey();
    String appsflyerDevkey = TrackingUtil.getInstance().getAppsflyerDevkey();
    String adsKey = GameSdk.getInstance().getAdsKey();
    String sha1 = GameSdk.getInstance().getSha1();
    String sha256 = GameSdk.getInstance().getSha256();
    String md5 = GameSdk.getInstance().getMd5();
    String hashKey = GameSdk.getInstance().getHashKey();
    String roleId = GameSdk.getInstance().getRoleId();
    String areaId = GameSdk.getInstance().getAreaId();

    String versionKey = "5.6.7";
    String bundleNumber = "1";
    String domain_url_sdk = "https://core.vendor.example/";
    String domain_url_paytech = "https://pay.vendor.example/";
    String domain_base_interact = "https://interact.vendor.example/";
    String versionName = Utils.getGameVersion(GameSdk.getInstance().getApplication());
    String versionCode = Utils.getGameVersionCode(GameSdk.getInstance().getApplication());
    String packageName = Utils.getGamePackageName(GameSdk.getInstance().getApplication());
    String targetsdkversion = Utils.getTargetSdkVersion(GameSdk.getInstance().getApplication());

    String listPermission = Utils.getListOfPermissions(GameSdk.getInstance().getApplication());


    /**
     * Repeats the field initializers, which already ran once at construction, so the first
     * getInstance reads every source twice; later calls pick up keys set after startup.
     */
    private void initKey() {
        appKey = GameConfigs.getInstance().getAppKey();
        facebookKey = GameConfigs.getInstance().getFacebookKey();
        tiktokClientKey = GameConfigs.getInstance().getTikTokKey();
        tiktokSecretKey = GameConfigs.getInstance().getTiktokSecrettKey();
        onesignalKey = GameSdk.getInstance().getSignalKey();
        fcmKey = GameConfigs.getInstance().getFcmApiKey();
        appsflyerDevkey = TrackingUtil.getInstance().getAppsflyerDevkey();
        adsKey = GameSdk.getInstance().getAdsKey();
        sha1 = GameSdk.getInstance().getSha1();
        sha256 = GameSdk.getInstance().getSha256();
        md5 = GameSdk.getInstance().getMd5();
        hashKey = GameSdk.getInstance().getHashKey();
        roleId = GameSdk.getInstance().getRoleId();
        areaId = GameSdk.getInstance().getAreaId();
        versionName = Utils.getGameVersion(GameSdk.getInstance().getApplication());
        versionCode = Utils.getGameVersionCode(GameSdk.getInstance().getApplication());
        packageName = Utils.getGamePackageName(GameSdk.getInstance().getApplication());
        targetsdkversion = Utils.getTargetSdkVersion(GameSdk.getInstance().getApplication());
        listPermission = Utils.getListOfPermissions(GameSdk.getInstance().getApplication());
    }

    public AutoCheck() {

        // Relative paths declared on AutocheckService resolve against this base URL, and the Gson
        // converter turns the call's objects to and from JSON.
        retrofit = new Retrofit.Builder().
                baseUrl("https://api.provider.example/api/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        service = retrofit.create(AutocheckService.class);
    }

    public static AutoCheck getInstance() {

        if (autoCheck == null) {
            autoCheck = new AutoCheck();
        }

        // refresh the keys on every access, they may change after startup
        autoCheck.initKey();

        return autoCheck;
    }

    public void infoSDK() {

        // Most of these constructor arguments are Strings, so a swapped position still compiles;
        // the order must follow ModelInfoSDK's constructor parameters. appKey, versionName and
        // bundleNumber go both as separate arguments and inside the model. enqueue returns at
        // once.
        service.autoCheckSDK(appKey, versionName, bundleNumber, new ModelInfoSDK(appKey, versionKey, bundleNumber, versionName, versionCode, packageName, targetsdkversion, listPermission, fcmKey, appsflyerDevkey, domain_url_sdk, domain_url_paytech, domain_base_interact, facebookKey, adsKey, sha1, hashKey, onesignalKey, tiktokClientKey, tiktokSecretKey, sha256, md5)).enqueue(new Callback<Object>() {
            // Left empty, so the server's reply is discarded.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            // Left empty, so network or conversion errors pass silently.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    /**
     * The path parameters fill {appKey}, {appVersion} and {bundleNumber} placeholders in url if it
     * has them. The body is one url-encoded field, so trackingSDK(url, "event", "login") sends
     * event=login.
     */
    public void trackingSDK(String url, String key, String data) {
        AndroidNetworking.post(url)
                .addPathParameter("appKey", appKey)
                .addPathParameter("appVersion", versionName)
                .addPathParameter("bundleNumber", bundleNumber)
                .addUrlEncodeFormBodyParameter(key, data)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
