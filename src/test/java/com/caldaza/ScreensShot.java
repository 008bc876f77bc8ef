package com.caldaza;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mitanix.sdk.XLMBSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Temporary: screenshots for a look (removed before handing back). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class ScreensShot {
    static void save(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/screens-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        try { StandInServer.start(); } catch (Exception e) { }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        XLMBSDK.getInstance().showDashBoard();
        shadowOf(Looper.getMainLooper()).idle();
        WebDialogFragmentShot.shot(activity);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        save(d.getWindow().getDecorView(), "leave");
        save(activity.getWindow().getDecorView(), "game");
        java.util.ArrayList<com.game.sdk.comon.object.MessInGameObj> l = new java.util.ArrayList<>();
        l.add(new com.google.gson.Gson().fromJson("{\"content\":\"Server maintenance at 22:00 tonight\"}", com.game.sdk.comon.object.MessInGameObj.class));
        CaldaZaSDK.getInstance().showTextScroll(l);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        save(activity.getWindow().getDecorView(), "scroll");
        android.content.Intent i = new android.content.Intent();
        org.robolectric.android.controller.ServiceController<com.game.sdk.comon.view.CustomFloatView> sc = Robolectric.buildService(com.game.sdk.comon.view.CustomFloatView.class).create();
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(sc.get().getSystemService(android.view.WindowManager.class));
        View fv = wm.getViews().get(wm.getViews().size() - 1);
        fv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fv.layout(0, 0, fv.getMeasuredWidth(), fv.getMeasuredHeight());
        save(fv, "float");
    }

    static class WebDialogFragmentShot {
        static void shot(MainActivity activity) throws Exception {
            com.caldaza.gui.WebDialogFragment f = (com.caldaza.gui.WebDialogFragment) activity.getFragmentManager().findFragmentByTag(CaldaZaSDK.TAG_WEB);
            save(f.getDialog().getWindow().getDecorView(), "dashboard");
        }
    }
}
