package com.game.sdk.ui;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.caldaza.R;
import com.game.sdk.comon.game.GameSdk;
import com.mitanix.best.oversea.api.unity.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountShot {
    @Test
    public void shot() throws Exception {
        StandInServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameBridge bridge = new GameBridge("GameManager");
        bridge._setStrategy("CaldaZaStrategy");
        bridge.currentStrategy._login();
        DialogFragment f = null;
        for (int i = 0; i < 300 && (f == null || f.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AccountFragment");
        }
        ((EditText) f.getView().findViewById(R.id.edt_account)).setText("player1");
        ((EditText) f.getView().findViewById(R.id.edt_password)).setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        save(f.getDialog().getWindow().getDecorView(), "/tmp/build-account/login-form.png");
        GameSdk.getInstance().showMaintain(activity);
        shadowOf(Looper.getMainLooper()).idle();
        save(((DialogFragment) activity.getFragmentManager().findFragmentByTag("MaintainFragment")).getDialog().getWindow().getDecorView(), "/tmp/build-account/maintain.png");
    }

    private static void save(View v, String path) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
