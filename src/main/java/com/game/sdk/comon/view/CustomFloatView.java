/*
 * A started service that adds one inflated view to the window manager as an overlay in onCreate
 * and removes it in onDestroy, so the button lives as long as the service runs. It cannot be
 * bound. A tap on the view calls dashboardNew on the SDK singleton.
 */
package com.game.sdk.comon.view;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.caldaza.CaldaZaSDK;
import com.caldaza.R;

/**
 * The floating SDK button drawn over the game while this service runs (needs the overlay
 * permission); a tap opens the dashboard.
 */
public class CustomFloatView extends Service {
    private WindowManager windowManager;
    private View floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.float_view, null);
        floatView.setOnClickListener(v -> CaldaZaSDK.getInstance().dashboardNew());

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; earlier versions
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window wraps the button's size, and because it is not focusable, keys and the
        // keyboard stay with the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The button sits at the start edge, centred vertically.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        // The null check and the reset make a second onDestroy do nothing instead of removing a
        // view that is not attached.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
