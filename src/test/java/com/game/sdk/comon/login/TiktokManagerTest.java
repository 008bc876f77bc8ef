/*
 * Checks that GameSdk.init with a TikTok client key and secret readies TikTok sign-in, and that
 * TiktokManager.startAuth starts an activity whose intent carries the client key, the
 * user.info.basic scope, the state value and the callback activity's class name. Robolectric
 * records the started intent instead of opening it, so the test reads the extras from that record.
 */
package com.game.sdk.comon.login;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.comon.game.GameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** TikTok sign-in: GameSdk.init with TikTok keys starts the open SDK, startAuth hands it the request. */
@RunWith(RobolectricTestRunner.class)
public class TiktokManagerTest {
    @Test
    public void startAuthHandsTheRequestToTikTok() {
        GameSdk.getInstance().init(RuntimeEnvironment.getApplication(), "app-key-1", "fb-1", "fb-token", "tt-client", "tt-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TiktokManager.getInstance(activity).startAuth(activity);

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("tt-client", request.getStringExtra("client_key"));
        assertEquals("user.info.basic", request.getStringExtra("scope"));
        assertEquals("ww", request.getStringExtra("state"));
        assertEquals("com.game.sdk.ui.login.tiktokapi.TikTokCallbackActivity", request.getStringExtra("caller_local_entry"));
    }
}
