/*
 * Robolectric tests that build MainActivity through create, start and resume, then check what its
 * launch sets up and what the prompt for a missing OBB expansion file does. Before each test,
 * setUp starts and resets StandInServer and adds an external storage directory. Several checks
 * poll StandInServer.requests() or the started intents, because config and inventory requests
 * finish off the main thread. The helper setting edits the app's manifest metadata and must run
 * before the activity is built. The helpers started and obbDialog read what the activity launched
 * and which dialogs it showed.
 */
package com.mitanix.best;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caldaza.CaldaZaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ConfigRoutes;
import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;
import vn.garbefen.tinhkiem.mobile3d.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's activity as the host starts it, and the missing-expansion-file prompt. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * The Robolectric application, used here for string resources, the package manager and the OBB
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        // Several tests inspect StandInServer.requests() or edit its config reply, so reset runs
        // before each activity is built.
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @Test
    public void launchStartsTheSdkWithoutTheObbPrompt() throws Exception {
        // setup() drives the activity through its launch callbacks, and the idle call then runs
        // the tasks they posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, CaldaZaSDK.activity);
        List<String> tokens = new ArrayList<>();
        // The tokens of all tracked events are collected, so containsAll passes regardless of
        // order or extra events.
        for (AdjustEvent e : Adjust.trackedEvents()) tokens.add(e.eventToken);
        // launch, first launch and last session, as assets/config.json names them
        assertTrue(tokens.containsAll(List.of("al01aa", "fl02bb", "ls03cc")));
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Activity.requestPermissions goes out as a started intent with
        // ACTION_REQUEST_PERMISSIONS, so the request is found among the recorded intents.
        assertTrue(started(activity).stream().anyMatch(i -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())
                && Arrays.asList(i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(Manifest.permission.POST_NOTIFICATIONS)));
        // The inventory request is made off the main thread, so the test polls every 50 ms, up to
        // 100 times (about 5 s).
        for (int i = 0; i < 100 && !StandInServer.requests().toString().contains("/ads/inventory"); i++) Thread.sleep(50);
        assertTrue(StandInServer.requests().toString().contains("/ads/inventory"));
        // isObb is not set in this test, so no NoObbTipDialog should appear.
        assertNull(obbDialog());
    }

    @Test
    public void missingObbPromptOpensTheCdnAddressFromTheConfig() throws Exception {
        // With isObb set to "true" and no OBB file on disk, the activity shows NoObbTipDialog
        // during setup.
        setting("isObb", "true");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = obbDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.no_obb_title), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(dialog.findViewById(R.id.leave_btn).isShown());

        Intent opened = null;
        // The address comes from the config fetched in the background, so the click is retried
        // every 50 ms until a VIEW intent appears; started() drains the recorded intents on each
        // pass.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            dialog.findViewById(R.id.step_btn).performClick();
            opened = started(activity).stream().filter(s -> Intent.ACTION_VIEW.equals(s.getAction())).findFirst().orElse(null);
        }
        assertNotNull(opened);
        // The expected URI is the cdn_url held in StandInServer's config reply.
        assertEquals("http://127.0.0.1:12000/cdn/tinhkiem3d", opened.getDataString());
    }

    @Test
    public void missingObbPromptWithoutAnAddressShowsTheToast() throws Exception {
        setting("isObb", "true");
        // data.config loses its cdn_url before the activity fetches it, so the prompt has no
        // address to open.
        ConfigRoutes.reply().getAsJsonObject("data").getAsJsonObject("config").remove("cdn_url");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for GET /config to be recorded, plus 300 ms, so the reply is handled
        // before the click.
        for (int i = 0; i < 100 && !StandInServer.requests().contains("GET /config"); i++) Thread.sleep(50);
        Thread.sleep(300);

        obbDialog().findViewById(R.id.step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(started(activity).stream().anyMatch(s -> Intent.ACTION_VIEW.equals(s.getAction())));
        assertEquals("Vui lòng liên hệ CSKH", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presentObbShowsNoPrompt() throws Exception {
        setting("isObb", "true");
        // The name follows main.<versionCode>.<packageName>.obb; a version code of 5 gives
        // main.5.<packageName>.obb.
        File obb = new File(app.getObbDir(), "main." + APKVersionUtils.getVersionCode(app) + "." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        // An empty file is enough for the prompt to be skipped.
        new FileOutputStream(obb).close();
        Robolectric.buildActivity(MainActivity.class).setup();
        obb.delete(); // the OBB folder outlives the test
        assertNull(obbDialog());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ReflectionHelpers.setStaticField(UnityPlayProxy.class, "mInstance", null); // a fresh start
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Pausing and resuming again makes onResume run twice, yet the log line is expected only
        // once.
        controller.pause().resume();
        // the storage permission is missing: onResume reports it once, not on every resume
        assertEquals(1, ShadowLog.getLogsForTag("CaldaZaStrategyTrack").stream()
                .filter(l -> l.msg.contains("trackPermissionEvent start")).count());

        activity.onWindowFocusChanged(true);
        assertTrue(ShadowLog.getLogsForTag("CaldaZaSDK").stream().anyMatch(l -> l.msg.equals("onWindowFocusChanged: true")));

        // The leave dialog is shown through the main looper, so it is idled before the latest
        // AlertDialog is read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        assertEquals(app.getString(com.caldaza.R.string.lbl_leave_game_title), shadowOf(leave).getTitle().toString());
    }

    /**
     * Writes into the app's manifest metadata through the shadow package manager, so call it
     * before building the activity.
     */
    private void setting(String name, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    private static List<Intent> started(MainActivity activity) {
        List<Intent> all = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so a later call sees only intents
        // started since this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }

    private static Dialog obbDialog() {
        // Returns the first shown NoObbTipDialog, or null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoObbTipDialog) return d;
        }
        return null;
    }
}
