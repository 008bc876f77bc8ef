/*
 * Pins down basic rules the rest of the SDK relies on: which URLs count as platform URLs and which
 * dashboard screen a URL maps to, what makes GameConfigs report a login and what clearInstance
 * keeps, and that the advertising id lookup still runs its callback without Play services. The
 * tests share no fields; each sets up the singleton state it needs, which is why the login test
 * clears GameConfigs first.
 */
package com.game.sdk.comon;

import android.app.Application;
import android.os.Looper;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the SDK's state and utilities give the rest of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void platformUrlsAndDashboardScreens() {
        // A path under /plf on the publisher host and any path on the vendor host are accepted; a
        // host that only ends in the publisher's name, a non-http scheme and null are rejected.
        assertTrue(Utils.isPlfUrl("http://api.publisher.example:12000/plf/news"));
        assertTrue(Utils.isPlfUrl("https://vendor.example/x"));
        assertFalse(Utils.isPlfUrl("https://evilpublisher.example/plf/news"));
        assertFalse(Utils.isPlfUrl("javascript://publisher.example/"));
        assertFalse(Utils.isPlfUrl((String) null));

        // The screen is chosen from the path after /plf, not the query: a news query on the
        // Profile page still gives OTHER, and a URL off the publisher host gives OTHER.
        assertEquals("EMAIL_LOGIN", Utils.getResultCompareUrl("http://publisher.example/plf/Account/EmailLogin"));
        assertEquals("REPORTS", Utils.getResultCompareUrl("http://publisher.example/plf/Reports/index"));
        assertEquals("EVENTS", Utils.getResultCompareUrl("http://publisher.example/plf/Events"));
        assertEquals("MENU", Utils.getResultCompareUrl("http://publisher.example/plf/Menu"));
        assertEquals("NEWS", Utils.getResultCompareUrl("http://publisher.example/plf/News?id=news"));
        assertEquals("OTHER", Utils.getResultCompareUrl("http://publisher.example/plf/Profile?tab=news"));
        assertEquals("OTHER", Utils.getResultCompareUrl("https://elsewhere.test/news"));
    }

    @Test
    public void loginNeedsUserAndTokenAndLogoutKeepsTheGameSettings() {
        // Login needs both a user and a non-empty token; here the token is set first and isLogin
        // only turns true once the user follows.
        GameConfigs.clearInstance();
        GameConfigs.getInstance().setAppKey("key");
        AuthenConfigs.getInstance().setAccessToken("tok");
        assertFalse(GameConfigs.getInstance().isLogin());
        GameConfigs.getInstance().setUser(new UserObj());
        assertTrue(GameConfigs.getInstance().isLogin());
        AuthenConfigs.getInstance().setAccessToken("");
        assertFalse(GameConfigs.getInstance().isLogin());

        AuthenConfigs.getInstance().setAccessToken("tok");
        // clearInstance drops the user while the token is still set, so isLogin turns false, yet
        // the app key survives: a logout keeps the game's settings.
        GameConfigs.clearInstance();
        assertFalse(GameConfigs.getInstance().isLogin());
        assertEquals("key", GameConfigs.getInstance().getAppKey());
    }

    @Test
    public void advertisingIdIsReadOffTheMainThreadThenTheCallbackRunsEvenWithoutPlayServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no id fetched yet the getter gives an empty string rather than null.
        assertEquals("", DeviceUtils.getAdvertisingID(app));
        AtomicBoolean called = new AtomicBoolean();
        DeviceUtils.initAdvertising(() -> called.set(true));
        // Polls at most 200 times 10 ms, about two seconds, idling the main looper each round
        // because the callback is posted there after the background read.
        for (int i = 0; i < 200 && !called.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(called.get());
    }
}
