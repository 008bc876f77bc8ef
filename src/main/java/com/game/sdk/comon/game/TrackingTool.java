package com.game.sdk.comon.game;

import android.app.Application;

import com.game.sdk.comon.config.GameConfigs;
import com.google.android.adzen.Collector;

/**
 * Hands the logged-in user to the data collector; GameSdk calls it at login when tracking is on.
 */
public class TrackingTool {
    private static TrackingTool trackingTool;

    public static TrackingTool getInstance() {
        if (trackingTool == null) {
            trackingTool = new TrackingTool();
        }
        return trackingTool;
    }

    public void runUsr(Application app) {
        if (GameConfigs.getInstance().getUser() != null && Collector.getInstance() != null) {
            Collector.getInstance().getUsr(app, String.valueOf(GameConfigs.getInstance().getUser().getId()));
        }
    }
}
