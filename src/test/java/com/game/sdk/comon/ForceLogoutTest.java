/*
 * Checks, under Robolectric, that a successful login through GameSdk saves the Firebase app
 * instance id once and then obeys a logout order written under force_logout/<user id> in the
 * Firebase database. The order is obeyed only when the SDK config's forceLogout is 1 and the
 * written value equals the current access token. setUp gives every test a logged-in user 7 with
 * token tok-7, held both in GameConfigs/AuthenConfigs and in PrefManager, and clears the order
 * node. Each step writes to the database or calls the SDK, then drains the main looper with idle
 * so that posted callbacks run before the assertions.
 */
package com.game.sdk.comon;

import android.app.Activity;
import android.app.Application;

import com.caldaza.R;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.tracking.Firebase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GameSdk.onLoginSuccess wires the once-per-login Firebase link and the server's logout order. */
@RunWith(RobolectricTestRunner.class)
public class ForceLogoutTest {
    private Application app;
    private Activity activity;
    /**
     * Points at force_logout/7; the child key is the id of the user built in setUp, so changing
     * that id means changing this path too.
     */
    private DatabaseReference order;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        order = FirebaseDatabase.getInstance().getReference("force_logout").child("7");
        // Cleared so that an order left by an earlier test cannot log the user out as soon as the
        // listener attaches.
        order.setValue(null);
        Gson gson = new Gson();
        // Cleared first so that no user or config from another test leaks in; the user is then
        // parsed from JSON with id 7 to match the order path.
        GameConfigs.clearInstance();
        GameConfigs.getInstance().setUser(gson.fromJson(
                "{\"id\":7,\"name\":\"An\",\"account\":{\"accountId\":\"acc7\"}}", UserObj.class));
        GameConfigs.getInstance().setSdkConfig(gson.fromJson("{\"forceLogout\":1}", SdkConfigObj.class));
        AuthenConfigs.getInstance().setAccessToken("tok-7");
        // The token is kept both in memory and in preferences; the logout below expects the saved
        // copy to be emptied.
        PrefManager.saveAccessToken(app, "tok-7");
    }

    @Test
    public void serverOrderForThisSessionLogsOutThroughGameSdk() {
        GameSdk.getInstance().onLoginSuccess(activity, "tok-7");
        idle();
        // Login success must have set the saved flag and stored a non-empty instance id.
        assertTrue(PrefManager.getBoolean(app, Firebase.SAVE_APP_INSTANT_ID, false));
        assertFalse(PrefManager.getString(app, Firebase.APP_INSTANT_ID, "").isEmpty());
        // once per login: a second call does not save again
        PrefManager.saveSetting(app, Firebase.APP_INSTANT_ID, "");
        // The id was blanked just before, so a second save would refill it; the empty value
        // afterwards shows the save runs only once per login.
        Firebase.getInstant().saveAppInstantId(activity);
        idle();
        assertEquals("", PrefManager.getString(app, Firebase.APP_INSTANT_ID, ""));

        // an order for an older session is ignored
        order.setValue("tok-old");
        idle();
        assertTrue(GameConfigs.getInstance().isLogin());

        // The matching token logs the user out: isLogin turns false, the saved token becomes
        // empty, the instance-id flag is cleared, and the success toast is shown.
        order.setValue("tok-7");
        idle();
        assertFalse(GameConfigs.getInstance().isLogin());
        assertEquals("", PrefManager.getAccessToken(app));
        assertFalse(PrefManager.getBoolean(app, Firebase.SAVE_APP_INSTANT_ID, true));
        assertEquals(app.getString(R.string.lbl_log_out_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noListenerWhenConfigDoesNotAskForIt() {
        // forceLogout 0 replaces setUp's config before login, so even an order with the matching
        // token leaves the user logged in.
        GameConfigs.getInstance().setSdkConfig(new Gson().fromJson("{\"forceLogout\":0}", SdkConfigObj.class));
        GameSdk.getInstance().onLoginSuccess(activity, "tok-7");
        order.setValue("tok-7");
        idle();
        assertTrue(GameConfigs.getInstance().isLogin());
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, where Firebase database events and
        // toasts are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
