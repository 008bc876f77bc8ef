/*
 * Starts the FCMMessagingService declared in the manifest with Firebase intents and checks what
 * results. Pushes that use notification keys or plain data keys become system notifications, and a
 * new token is posted to StandInServer's push route. Each delivery builds, creates and starts a
 * fresh service instance with its intent.
 */
package com.game.sdk.ui.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PushRoutes;
import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.FCMMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's FCMMessagingService: pushes become notifications, a new token goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class MobFirebaseMessagingServiceTest {
    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        // The server's token records and the GameConfigs singleton are reset, so the checks see
        // only this test's token and app key.
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        GameConfigs.clearInstance();
    }

    /** Runs the main looper until done holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of running the main looper and sleeping 10 ms, about 4 s in all, before
        // the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void deliver(Intent intent) {
        // create() followed by startCommand(0, 1) runs the service's onStartCommand with this
        // intent.
        Robolectric.buildService(FCMMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushesAreShownWithTheGamesIcon() {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Sự kiện mới")
                .putExtra("gcm.notification.body", "Nhận quà đăng nhập"));
        // The second push uses plain title and message data keys instead of gcm.notification ones;
        // it must still produce a notification.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Bảo trì").putExtra("message", "20:00 hôm nay"));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        String texts = "";
        for (Notification n : shown) {
            // Every notification uses the game's icon resource from com.mitanix.sdk.
            assertEquals(com.mitanix.sdk.R.drawable.icon, n.getSmallIcon().getResId());
            texts += n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ";";
        }
        assertEquals(2, shown.size());
        // Pairs are joined as title|text; and checked with contains, so the order in which the
        // manager lists the two notifications does not matter.
        assertTrue(texts, texts.contains("Sự kiện mới|Nhận quà đăng nhập;") && texts.contains("Bảo trì|20:00 hôm nay;"));
    }

    @Test
    public void newTokenIsSentToTheServer() throws InterruptedException {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-new-1"));

        await(() -> PushRoutes.tokens().size() == 1);
        JsonObject saved = PushRoutes.tokens().get(0);
        assertEquals("fcm-new-1", saved.get("token").getAsString());
        // No user is logged in, so userId is sent as an empty string, next to the app key from
        // GameConfigs.
        assertEquals("", saved.get("userId").getAsString());
        assertEquals(GameConfigs.getInstance().getAppKey(), saved.get("appKey").getAsString());
        // The SAVE_FCM_NON_TOKEN preference eventually becomes true.
        await(() -> PrefManager.getBoolean(app, "SAVE_FCM_NON_TOKEN", false));
    }
}
