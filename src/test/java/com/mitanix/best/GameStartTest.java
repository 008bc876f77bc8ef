package com.mitanix.best;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caldaza.CaldaZaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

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
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void launchStartsTheSdkWithoutTheObbPrompt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, CaldaZaSDK.activity);
        assertEquals("vi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNull(obbDialog());
    }

    @Test
    public void missingObbPromptOpensTheCdnAddressFromTheConfig() throws Exception {
        setting("isObb", "true");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = obbDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.no_obb_title), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(dialog.findViewById(R.id.leave_btn).isShown());

        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            dialog.findViewById(R.id.step_btn).performClick();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:12000/cdn/tinhkiem3d", opened.getDataString());
    }

    @Test
    public void missingObbPromptWithoutAnAddressShowsTheToast() throws Exception {
        setting("isObb", "true");
        ConfigRoutes.reply().getAsJsonObject("data").getAsJsonObject("config").remove("cdn_url");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && !StandInServer.requests().contains("GET /config"); i++) Thread.sleep(50);
        Thread.sleep(300);

        obbDialog().findViewById(R.id.step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Vui lòng liên hệ CSKH", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presentObbShowsNoPrompt() throws Exception {
        setting("isObb", "true");
        File obb = new File(app.getObbDir(), "main." + APKVersionUtils.getVersionCode(app) + "." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        new FileOutputStream(obb).close();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(obbDialog());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void setting(String name, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    private static Dialog obbDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoObbTipDialog) return d;
        }
        return null;
    }
}
