/*
 * Tests GameSdk.saveFCM and the test crash switch in GameSdk.crashlytics. setUp registers a token
 * callback that stores the FCM token in received[0], so each test can compare the token handed to
 * the game with the one posted to /api/push/token, which PushRoutes collects. Posting happens off
 * the main thread, so the tests wait with await before asserting. The saved flag's key is
 * SAVE_FCM_NON_TOKEN with the access token appended, or the bare prefix without login.
 */
package com.game.sdk.comon.game;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static com.game.sdk.ui.notification.MobFirebaseMessagingServiceTest.await;
import static org.robolectric.Shadows.shadowOf;

/** GameSdk.saveFCM's branches and the test crash switch. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkPushTest {
    private Application app;
    private Activity activity;
    /**
     * One-slot array so the lambda can write the token; null means the callback has not run.
     */
    private final String[] received = new String[1];

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfigs.clearInstance();
        AuthenConfigs.getInstance().setAccessToken(null);
        // The callback is registered before each saveFCM, so it can prove whether a token was
        // handed out.
        GameSdk.getInstance().getToken(token -> received[0] = token);
    }

    private long tokenPosts() {
        return StandInServer.requests().stream().filter("POST /api/push/token"::equals).count();
    }

    @Test
    public void loggedInUserSendsTokenWithItsId() throws InterruptedException {
        GameConfigs.getInstance().setUser(new Gson().fromJson("{\"id\":42,\"name\":\"An\"}", UserObj.class));
        AuthenConfigs.getInstance().setAccessToken("tok-42");

        GameSdk.getInstance().saveFCM(activity);

        // The logged-in user's id is sent as userId, and the flag is saved under the key ending in
        // tok-42.
        await(() -> PushRoutes.tokens().size() == 1);
        assertEquals("42", PushRoutes.tokens().get(0).get("userId").getAsString());
        assertEquals(received[0], PushRoutes.tokens().get(0).get("token").getAsString());
        await(() -> PrefManager.getBoolean(app, "SAVE_FCM_NON_TOKEN" + "tok-42", false));
    }

    @Test
    public void withoutLoginTokenIsSentOnceWithEmptyId() throws InterruptedException {
        // Without a user or token, the id is sent as an empty string and the flag is saved under
        // the bare key.
        GameSdk.getInstance().saveFCM(activity);

        await(() -> PushRoutes.tokens().size() == 1 && PrefManager.getBoolean(app, "SAVE_FCM_NON_TOKEN", false));
        assertEquals("", PushRoutes.tokens().get(0).get("userId").getAsString());
        assertEquals(received[0], PushRoutes.tokens().get(0).get("token").getAsString());

        // Cleared so that a second delivery would show; with the flag already set, the repeat call
        // must neither post nor call back.
        received[0] = null;
        GameSdk.getInstance().saveFCM(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A short sleep gives a background post time to arrive before counting.
        Thread.sleep(100);
        assertEquals(1, tokenPosts());
        assertNull(received[0]);
    }

    @Test
    public void crashlyticsThrowsOnlyWithAutoCheckAndTestCrash() {
        Gson gson = new Gson();
        // autoCheck 1 without TEST_CRASH does not throw, and TEST_CRASH with autoCheck 0 does not
        // either; only both together throw a RuntimeException whose message is the URL passed in.
        GameConfigs.getInstance().setSdkConfig(gson.fromJson("{\"autoCheck\":1}", SdkConfigObj.class));
        GameSdk.getInstance().crashlytics(app, "https://crash.example/1");
        PrefManager.saveBoolean(app, "TEST_CRASH", true);
        GameConfigs.getInstance().setSdkConfig(gson.fromJson("{\"autoCheck\":0}", SdkConfigObj.class));
        GameSdk.getInstance().crashlytics(app, "https://crash.example/1");

        GameConfigs.getInstance().setSdkConfig(gson.fromJson("{\"autoCheck\":1}", SdkConfigObj.class));
        RuntimeException crash = assertThrows(RuntimeException.class,
                () -> GameSdk.getInstance().crashlytics(app, "https://crash.example/1"));
        assertEquals("https://crash.example/1", crash.getMessage());
    }
}
