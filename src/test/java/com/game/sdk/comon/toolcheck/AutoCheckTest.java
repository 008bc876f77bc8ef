/*
 * Checks that a login with autoCheck 1 in the SDK config makes AutoCheck send two reports: one to
 * /api/sdk/check/ with the configured keys, and one to /api/sdk/tracking/ with the names of
 * tracked events. Each path ends in app key, game version and 1. PushRoutes collects each
 * request's path and body, and report picks the first whose path starts with a prefix. The keys
 * are set on GameConfigs and one event is tracked before onLoginSuccess, so both are present when
 * the reports are built.
 */
package com.game.sdk.comon.toolcheck;

import android.app.Activity;
import android.app.Application;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.PushRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.game.sdk.ui.notification.MobFirebaseMessagingServiceTest.await;

/** At login with the SDK config's autoCheck, AutoCheck reports the SDK's keys (infoSDK) and the tracked event names (trackingSDK). */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckTest {
    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Set before every test; it appears in both report paths.
        GameConfigs.getInstance().setAppKey("app-key-1");
    }

    /**
     * Fails the test outright rather than returning null when no report matches.
     */
    private static JsonObject report(String path) {
        for (JsonObject r : PushRoutes.reports()) {
            if (r.get("path").getAsString().startsWith(path)) return r;
        }
        throw new AssertionError("no report to " + path);
    }

    @Test
    public void loginWithAutoCheckReportsTheKeysAndTheTrackedNames() throws InterruptedException {
        GameConfigs.getInstance().initFacebook("fb-1", "fb-token");
        GameConfigs.getInstance().initTikTok("tt-client", "tt-secret");
        GameConfigs.getInstance().setFcmApiKey("fcm-key");
        Gson gson = new Gson();
        GameConfigs.getInstance().setUser(gson.fromJson("{\"id\":9,\"name\":\"An\"}", UserObj.class));
        GameConfigs.getInstance().setSdkConfig(gson.fromJson("{\"autoCheck\":1}", SdkConfigObj.class));
        // The service's own address is https; here it is pointed at the stand-in server.
        AutoCheck.getInstance().service = new Retrofit.Builder().baseUrl("http://api.provider.example:12000/api/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(AutocheckService.class);
        // Tracked before login so click_btn_enter_game is among the names listed in the tracking
        // report.
        TrackingUtil.getInstance().trackClickBtnEnterGame(3);

        GameSdk.getInstance().onLoginSuccess(Robolectric.buildActivity(Activity.class).setup().get(), "tok-9");

        // Both reports go out in the background; waiting for two ensures neither is missed.
        await(() -> PushRoutes.reports().size() == 2);
        String version = Utils.getGameVersion(app);
        JsonObject report = report("/api/sdk/check/");
        assertEquals("/api/sdk/check/app-key-1/" + version + "/1", report.get("path").getAsString());
        JsonObject body = report.getAsJsonObject("body");
        // The test does not set versionKey or the two domain URLs, so those expected values come
        // from the SDK itself; the rest come from the setup above, the package or TrackingUtil.
        String[][] expected = {{"appKey", "app-key-1"}, {"versionKey", "5.6.7"}, {"bundleNumber", "1"},
                {"versionName", version}, {"packageName", app.getPackageName()}, {"fcmKey", "fcm-key"},
                {"appsflyerDevkey", TrackingUtil.getInstance().getAppsflyerDevkey()},
                {"domainUrlSdk", "https://core.vendor.example/"}, {"domainBaseInteract", "https://interact.vendor.example/"},
                {"facebookKey", "fb-1"}, {"tiktokClientKey", "tt-client"}, {"tiktokSecretKey", "tt-secret"}};
        for (String[] field : expected) {
            assertEquals(field[0], field[1], body.get(field[0]).getAsString());
        }

        report = report("/api/sdk/tracking/");
        assertEquals("/api/sdk/tracking/app-key-1/" + version + "/1", report.get("path").getAsString());
        // list_key holds JSON as a string, so the test looks for the quoted event names inside it.
        String keys = report.getAsJsonObject("body").get("list_key").getAsString();
        assertTrue(keys, keys.contains("\"app_launch\"") && keys.contains("\"click_btn_enter_game\""));
    }
}
