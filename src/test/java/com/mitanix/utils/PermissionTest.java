package com.mitanix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitanix.best.oversea.api.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameBridge bridge;
    private ShadowActivity.PermissionsRequest seen;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's storage, where the game looks for its OBB
        UnityPlayer.clearMessages();
        // setup() drives the activity through create, start and resume, so any start-up requests
        // have already happened when the next lines run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // As the expected strings below show, the name given here becomes the "oversea." prefix of
        // every callback that Unity receives.
        bridge = new GameBridge("oversea");
        bridge._setStrategy("com.mitanix.best.CaldaZaStrategy");
        seen = shadowOf(activity).getLastRequestedPermission(); // the SDK's own start-up requests
    }

    /** The settings page the activity opened since the last call, or null. */
    private Intent settingsOpened() {
        // Each getNextStartedActivity call removes an intent from the queue, and other intents are
        // skipped. A second call therefore gives null unless a new settings page was opened in
        // between.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ("android.settings.APPLICATION_DETAILS_SETTINGS".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private void activePermissions(String json) {
        bridge.currentStrategy._activePermissions(json);
        // Runs the tasks posted to the main looper, so any request or callback the strategy posts
        // has happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the activity made a new request since the last one seen. */
    private void assertRequested(String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The check is on identity: a request object other than seen means the activity made a new
        // request.
        assertNotSame(seen, request);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        assertEquals(AskForPermissions.REQUESTCODE_01, request.requestCode);
        // Moves the baseline forward, so the next assert only accepts a request made after this
        // one.
        seen = request;
    }

    private void assertNothingRequested() {
        // The same object as seen means no request was made since the last check.
        assertSame(seen, shadowOf(activity).getLastRequestedPermission());
    }

    /** The system's answer to the last request, as the activity receives it. */
    private Dialog answer(String permission, boolean granted) {
        if (granted) {
            // The permission is granted before the result is delivered, so that permission checks
            // made while handling it see the new state.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(AskForPermissions.REQUESTCODE_01, new String[]{permission},
                new int[]{granted ? 0 : -1});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one dismissed earlier, so only a dialog still showing counts;
        // null means this answer showed nothing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown buttons' ids, e.g. "dialog_again_btn". */
    private static String buttons(Dialog dialog) {
        String shown = "";
        // The order of this array fixes the order of the result; for example, setting and cancel
        // visible gives "dialog_setting_btn dialog_cancel_btn".
        for (int id : new int[]{R.id.dialog_again_btn, R.id.dialog_leave_btn, R.id.dialog_setting_btn, R.id.dialog_cancel_btn}) {
            if (dialog.findViewById(id).getVisibility() == View.VISIBLE) {
                shown += " " + dialog.getContext().getResources().getResourceEntryName(id);
            }
        }
        return shown.trim();
    }

    @Test
    public void activePermissionsAnswerOrRequest() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activePermissions("{\"method\":\"CAMERA\"}");
        activePermissions("{method");
        activePermissions("{\"method\":\"LOCATION\"}");
        // Between them the three calls send exactly two callbacks, ErrorCode 0 and then 1, and
        // none of them requests anything.
        assertEquals("[oversea.SDKCallback({\"FunctionName\":\"OnActivePermissions\",\"ErrorCode\":0,\"Data\":\"\"}), "
                + "oversea.SDKCallback({\"FunctionName\":\"OnActivePermissions\",\"ErrorCode\":1,\"Data\":\"\"})]",
                UnityPlayer.messages().toString());
        assertNothingRequested();

        activePermissions("{\"method\":\"RECORD_AUDIO\"}");
        assertRequested(AUDIO);
        // Asking for a permission not yet held makes a request and sends no callback of its own,
        // so the count stays at two.
        assertEquals(2, UnityPlayer.messages().size());
    }

    @Test
    public void listIsAskedOneAfterAnotherSkippingGrantedOnes() {
        // Audio is already held, so the sequence below has to skip it.
        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        AskForPermissions.init(activity, new String[]{CAMERA, AUDIO, STORAGE},
                new String[][]{{"c", "camera"}, {"a", "audio"}, {"s", "storage"}});
        AskForPermissions.checkPermission();
        assertRequested(CAMERA);
        // A granted answer shows no dialog and goes straight on to STORAGE, passing over the
        // granted AUDIO.
        assertNull(answer(CAMERA, true));
        assertRequested(STORAGE);
        // The preferences, keyed by permission name, record true both for the permission just
        // granted and for the one already held.
        assertEquals(true, SharedPreferencesUtils.getParam(activity, CAMERA, false));
        assertEquals(true, SharedPreferencesUtils.getParam(activity, AUDIO, false));
    }

    @Test
    public void deniedShowsNoticeThatAsksAgain() {
        activePermissions("{\"method\":\"CAMERA\"}");
        assertRequested(CAMERA);
        // With a rationale to show, the denial counts as one the player can be asked about again,
        // which selects the notice with only the again button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Dialog notice = answer(CAMERA, false);
        assertEquals(activity.getString(R.string.sorry), ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.sorry_message), ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("dialog_again_btn", buttons(notice));
        notice.findViewById(R.id.dialog_again_btn).performClick();
        assertFalse(notice.isShowing());
        // Tapping again closes the notice and asks for the same permission anew.
        assertRequested(CAMERA);
    }

    @Test
    public void deniedForGoodShowsCancelDialogWhoseSettingsRearmTheSequence() {
        activePermissions("{\"method\":\"RECORD_AUDIO\"}");
        assertRequested(AUDIO);
        // No rationale was set here, so the denial is handled as final: the dialog offers settings
        // and cancel instead.
        Dialog dialog = answer(AUDIO, false);
        assertEquals(activity.getString(R.string.sorry_message_step), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("dialog_setting_btn dialog_cancel_btn", buttons(dialog));
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog and opens no settings page.
        assertNull(settingsOpened());

        // A second denial brings the same dialog back.
        dialog = answer(AUDIO, false);
        dialog.findViewById(R.id.dialog_setting_btn).performClick();
        assertEquals("package:" + activity.getPackageName(), settingsOpened().getData().toString());
        // Back from the settings page, the game's onResume asks again.
        controller.pause().resume();
        assertRequested(AUDIO);
    }

    @Test
    public void gamePermissionDeniedForGoodShowsExitDialog() {
        // WRITE_SDCARD leads to a request for WRITE_EXTERNAL_STORAGE.
        activePermissions("{\"method\":\"WRITE_SDCARD\"}");
        assertRequested(STORAGE);
        Dialog dialog = answer(STORAGE, false);
        // Unlike the RECORD_AUDIO case, this final denial offers leave and setting, with no
        // cancel.
        assertEquals("dialog_leave_btn dialog_setting_btn", buttons(dialog));
        dialog.findViewById(R.id.dialog_setting_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(settingsOpened());
    }
}
