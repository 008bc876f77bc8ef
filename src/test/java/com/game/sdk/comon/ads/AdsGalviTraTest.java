/*
 * Drives the AdsGalviTra singleton against StandInServer and checks both what the server receives
 * (POST /ads/inventory, /ads/request, /ads/reward and /ads/event) and what appears on screen. The
 * helpers init, show and showFrom call the SDK and then settle, which keeps idling the main looper
 * until no thread named ads-request is alive, so network work and the UI it posts finish before
 * each assertion. Ads appear as dialogs: assertShowing searches the latest dialog's views for a
 * text, and closeAd lets the close button count down before tapping it. The shared listener
 * records each callback into events so the order of callbacks can be checked. tearDown destroys
 * the ads, restores GameSdk's show flag and clears login state, because these singletons outlive
 * each test.
 */
package com.game.sdk.comon.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.Preference;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.IAdsListener;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.view.CustomFloatView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsGalviTraTest {
    private static final String PKG = "vn.garbefen.tinhkiem.mobile3d";
    private Activity activity;
    private AdsGalviTra ads;
    /**
     * Filled by the listener in call order; JUnit builds a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private final IAdsListener listener = new IAdsListener() {
        @Override
        public void isShowAds(boolean isShow) {
            events.add("show");
        }

        @Override
        public void isCloseAds(boolean isClose, String message) {
            events.add("close " + message);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            events.add("showed");
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            events.add("dismissed");
        }
    };

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = AdsGalviTra.getInstance();
        // Set on the shared singleton so that a false value left by an earlier test does not stop
        // ads from showing.
        ads.canShowAds = true;
    }

    @After
    public void tearDown() {
        ads.onDestroy();
        GameSdk.getInstance().setCanShow(true, ""); // an ad left on screen would block the float button later
        AuthenConfigs.getInstance().setAccessToken(null);
        GameConfigs.clearInstance();
        CaldaZaSDK.activity = null;
    }

    @Test
    public void initStoresTheInventoryAndKeepsItWhenAFetchFails() {
        // Initialising through GameSdk with the known key stores the server's inventory JSON under
        // LIST_INVENTORY.
        GameSdk.getInstance().initSdk(activity, "YOUR_ADS_KEY");
        settle();
        String stored = Preference.getString(activity, "LIST_INVENTORY");
        assertTrue(stored, stored.contains("\"code\":\"LEVEL_UP_POPUP\""));

        // A second init with an unknown key makes a second inventory request, and its failure
        // leaves the stored list exactly as it was.
        init("unknown-key");
        assertEquals(2, count("POST /ads/inventory"));
        assertEquals(stored, Preference.getString(activity, "LIST_INVENTORY"));
    }

    @Test
    public void levelUpShowsAnAdOnlyOnALevelOfTheList() {
        init("YOUR_ADS_KEY");
        // Level 1 brings no ad request while level 10 brings one and a visible dialog, so only
        // levels on the condition's list trigger an ad.
        show("level_up", "1");
        assertEquals(0, count("POST /ads/request"));

        show("level_up", "10");
        assertEquals(1, count("POST /ads/request"));
        assertShowing("Long Hổ Tranh Bá");
    }

    @Test
    public void extractDataAndSaveCharacterShowNothingWhenFalse() {
        logIn();
        // An inventory given inline whose extract_data and save_character conditions are false
        // requests nothing; the inventory stored by init then makes extract_data show an ad.
        String list = "[{\"id\":12,\"code\":\"EXTRACT_POPUP\",\"type\":\"INTERNAL_ADS\",\"conditions\":"
                + "[{\"type\":\"extract_data\",\"value\":\"false\"},{\"type\":\"save_character\",\"value\":\"false\"}]}]";
        showFrom(list, "extract_data");
        showFrom(list, "save_character");
        assertEquals(0, count("POST /ads/request"));

        init("YOUR_ADS_KEY");
        show("extract_data", "");
        assertEquals(1, count("POST /ads/request"));
        assertShowing("Thiên Kiếm Vô Song");
    }

    @Test
    public void saveCharactorShowsTheCharacterAdThenEveryPeriodUntilOnDestroy() throws Exception {
        init("YOUR_ADS_KEY");
        logIn();
        // Once logged in, saving a character shows the character ad at once and starts the
        // repeating period.
        GameSdk.getInstance().saveCharactor(activity, "role-1", "1", null, listener);
        settle();
        assertEquals(1, count("POST /ads/request"));
        assertShowing("Nhân vật mới, quà mới mỗi ngày.");
        closeAd(5);

        // After 29 minutes of looper time there is still one request and one more minute brings
        // the second, so the next ad falls due between 29 and 30 minutes after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(1, count("POST /ads/request"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The request runs on a background thread, so the test polls until the server has logged
        // it and then settles for the dialog.
        waitFor(() -> count("POST /ads/request") == 2);
        settle();
        // The close callback's message is close, and the second period brings a second show.
        assertEquals(List.of("show", "close close", "show"), events);

        ads.onDestroy();
        // Reads the private timerAsync by reflection; a cancelled java.util.Timer throws
        // IllegalStateException on schedule, which proves onDestroy cancelled it.
        Field field = AdsGalviTra.class.getDeclaredField("timerAsync");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(ads);
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void aPeriodStillWaitingAtOnDestroyStartsNothing() {
        init("YOUR_ADS_KEY");
        // The period condition only schedules a later ad; calling onDestroy before 30 minutes pass
        // means no request is ever made.
        show("period", "");
        ads.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(0, count("POST /ads/request"));
    }

    @Test
    public void rewardShowsTheInternalAdOrTheRewardedVideoByType() {
        init("YOUR_ADS_KEY");
        GameSdk.getInstance().showRewardAds(activity, "reward-1", listener);
        // Not logged in, the call only shows this toast: the single request counted later comes
        // from the logged-in call.
        assertEquals("You are not logged in", ShadowToast.getTextOfLatestToast());
        logIn();
        // Area and role saved in settings come back as server_id and character_id in the show
        // event report.
        PrefManager.saveSetting(activity, "MOB_AREA_ID", "2");
        PrefManager.saveSetting(activity, "MOB_ROLE_ID", "role-9");
        List<JsonObject> reports = new ArrayList<>();
        // Records each show event body posted to /ads/event and answers with a bare code 200.
        StandInServer.route("/ads/event", req -> {
            reports.add(req.json());
            return StandInServer.Reply.json("{\"code\":200}");
        });
        GameSdk.getInstance().showRewardAds(activity, "reward-1", listener);
        settle();
        // The internal reward ad is fetched through /ads/request only; /ads/reward is not called
        // for it.
        assertEquals(1, count("POST /ads/request"));
        assertEquals(0, count("POST /ads/reward"));
        assertShowing("Xem hết quảng cáo để nhận thưởng.");
        StandInServer.stop(); // restarted with the stand-in's own event route
        StandInServer.start();
        // The report carries the code and id of the matched inventory entry plus the token passed
        // to showAds.
        assertEquals("{\"event\":\"show\",\"ads_code\":\"REWARD_POPUP\",\"ads_id\":14,\"server_id\":\"2\","
                + "\"character_id\":\"role-9\",\"token\":\"token-1\"}", reports.get(0).toString());
        closeAd(5);

        // An entry of type GOOGLE_REWARD_ADS with a unit id takes the rewarded-video path instead:
        // one /ads/reward request, a VIDEO dialog and the full-screen showed and dismissed
        // callbacks.
        showFrom("[{\"id\":15,\"code\":\"REWARD_VIDEO\",\"type\":\"GOOGLE_REWARD_ADS\",\"unit_ads\":\"reward-unit-1\","
                + "\"conditions\":[{\"type\":\"inventory_reward\",\"value\":\"true\"}]}]", "inventory_reward");
        assertEquals(1, count("POST /ads/reward"));
        assertShowing("VIDEO");
        assertTrue(events.contains("showed"));
        closeAd(5);
        assertTrue(events.contains("dismissed"));
    }

    @Test
    public void noSecondAdWhileOneShowsAndTheFloatButtonComesBack() {
        // showLogo, an activity on CaldaZaSDK and overlay permission are what let the float button
        // start again once the ad closes.
        GameConfigs.getInstance().setSdkConfig(new Gson().fromJson("{\"ex\":{\"showLogo\":true}}", SdkConfigObj.class));
        CaldaZaSDK.activity = activity;
        ShadowSettings.setCanDrawOverlays(true);
        String list = "[{\"id\":11,\"code\":\"LEVEL_UP_POPUP\",\"type\":\"INTERNAL_ADS\",\"conditions\":[{\"type\":\"extract_data\",\"value\":\"true\"}]},"
                + "{\"id\":12,\"code\":\"EXTRACT_POPUP\",\"type\":\"INTERNAL_ADS\",\"conditions\":[{\"type\":\"extract_data\",\"value\":\"true\"}]}]";
        // Both entries match extract_data and both are requested, but the listener hears one show
        // only, and the float notice is held back while that ad is on screen.
        showFrom(list, "extract_data");
        assertEquals(2, count("POST /ads/request"));
        assertEquals(List.of("show"), events);
        assertFalse(GameSdk.getInstance().needShowNotiFloatView());

        closeAd(3);
        assertEquals(List.of("show", "close close"), events);
        // Closing the ad allows the float notice again and starts CustomFloatView as a service.
        assertTrue(GameSdk.getInstance().needShowNotiFloatView());
        assertEquals(CustomFloatView.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // With the first ad gone, the same list can show again, giving a third event.
        showFrom(list, "extract_data");
        assertEquals("show", events.get(2));
    }

    private static void logIn() {
        // User id 7 with token token-1, the same token the show helpers pass to showAds.
        UserObj user = new UserObj();
        user.setId(7);
        GameConfigs.getInstance().setUser(user);
        AuthenConfigs.getInstance().setAccessToken("token-1");
    }

    private void init(String key) {
        // Fixed package, version strings and advertiser id adv-1; settle waits for the inventory
        // request to finish.
        ads.init(key, activity, PKG, "1.1.0", "63", "adv-1");
        settle();
    }

    private void show(String cond, String value) {
        // Shows from the inventory stored by init; cond names the condition type and value is
        // matched against it, such as a level number.
        ads.showAds(activity, cond, value, "adv-1", "", "1", "role-1", "token-1", listener);
        settle();
    }

    private void showFrom(String list, String cond) {
        // Shows from an inventory passed as a JSON string instead of the stored one.
        ads.showAds(activity, list, cond, "", PKG, "adv-1", "63", "1.1.0", "", "1", "role-1", "token-1", listener);
        settle();
    }

    private void assertShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(text, hasText(dialog.getWindow().getDecorView(), text));
    }

    /** Lets the close button count its seconds down, then taps it. */
    private void closeAd(int seconds) {
        // Idles the looper through the countdown so the button can be clicked; the close control
        // is the first child of the first child of the dialog's content view, so changing that
        // layout breaks this lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        settle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static long count(String request) {
        // Counts server log entries equal to the given method and path.
        return StandInServer.requests().stream().filter(request::equals).count();
    }

    /** Runs the main looper until no ad request is under way. */
    static void settle() {
        // Threads are found by the name ads-request, so if none exists settle returns at once
        // after one more idle.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("ads-request") && t.isAlive()));
    }

    public static void waitFor(BooleanSupplier done) {
        // Gives up after ten seconds without failing, leaving the caller's assertion to report the
        // problem.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the finished work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
