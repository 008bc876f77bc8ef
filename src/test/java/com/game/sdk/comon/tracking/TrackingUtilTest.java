/*
 * Checks that tracking calls reach Adjust with the expected event tokens and parameters. setUp
 * clears Adjust's recorded events and initialises the TrackingUtil singleton with the Robolectric
 * application. Each test then drives TrackingUtil, AdjustTracking or XLMBSDKTrack and compares
 * what Adjust recorded. tracked() flattens each recorded event into one string of token plus
 * parameters, so a single list comparison checks tokens, parameters and their order.
 */
package com.game.sdk.comon.tracking;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.UserObj;
import com.google.gson.Gson;
import com.mitanix.sdk.event.XLMBSDKTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Events reach Adjust with their tokens from assets/config.json. */
@RunWith(RobolectricTestRunner.class)
public class TrackingUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears events left by earlier tests, because tracked() reads every event Adjust holds
        // and the assertions compare whole lists.
        Adjust.reset();
        // The singleton is initialised again after the reset, so each test starts from an
        // initialised tracker and an empty event list.
        TrackingUtil.getInstance().init(app);
    }

    private static List<String> tracked() {
        List<String> list = new ArrayList<>();
        for (AdjustEvent e : Adjust.trackedEvents()) {
            // Relies on the map's toString: an event with token X and parameter level=12 becomes
            // "X{level=12}", and an event with no parameters ends in "{}".
            list.add(e.eventToken + e.partnerParameters);
        }
        return list;
    }

    @Test
    public void eventsGoToAdjustByTokenAndUnknownNamesAsGiven() {
        // A null first argument still yields an event, and the level string "12" becomes the level
        // partner parameter.
        TrackingUtil.getInstance().trackLevelAchieved(null, "12");
        TrackingUtil.getInstance().trackDashboardSubScreenOpened("Report_screen");
        TrackingUtil.getInstance().trackDashboardSubScreenOpened("Shop_screen");

        // Report_screen maps to a configured token, while Shop_screen has none and is tracked
        // under its own name; neither carries parameters.
        assertEquals(Arrays.asList("la16pp{level=12}", "rs09ii{}", "Shop_screen{}"), tracked());
    }

    @Test
    public void withoutConfigAdjustStaysDisabled() {
        // The application's assets come from the system resources, so the app's own config.json
        // cannot be read, and an AdjustTracking built on it must record nothing.
        Application bare = new Application() {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        new AdjustTracking(bare).trackEvent("app_launch", new HashMap<>());

        assertTrue(tracked().isEmpty());
    }

    @Test
    public void gameEventBranchesReachTracking() {
        // Sets a logged-in user in GameConfigs before the game events are sent.
        GameConfigs.getInstance().setUser(new Gson().fromJson("{\"id\":5,\"name\":\"An\"}", UserObj.class));
        XLMBSDKTrack track = XLMBSDKTrack.getInstance();
        track.gameEvent("{\"event\":\"1000006\"}", false);
        track.gameEvent("{\"point\":\"1000007\"}", true);
        track.gameEvent("{\"event\":\"1000008\"}", false);
        track.gameEvent("{\"event\":\"role_upgrading_event\",\"level\":\"30\"}", false);
        track.gameEvent("{\"event\":\"get_viplevel\",\"roleId\":\"r1\",\"serverId\":\"2\",\"vipLevel\":\"5\"}", false);
        track.gameEvent("{\"event\":\"1000010\",\"serverId\":\"\"}", false);
        track.gameEvent("{\"event\":\"1000017\",\"serverId\":\"7\"}", false);
        track.gameEvent("{\"event\":\"1001115\"}", false);
        track.gameEvent("{\"event\":\"path_end\"}", false);
        track.gameEvent("{\"event\":\"role_upgrading_event\"}", false);
        track.trackPermissionEvent(true);

        // Ten gameEvent calls and a permission event yield seven events. 1001115, path_end,
        // role_upgrading_event without a level, and trackPermissionEvent add nothing. The point
        // key with true still tracks 1000007. 1000010 and 1000017 share one token, and the empty
        // serverId is sent as server_id=0.
        assertEquals(Arrays.asList("ds13mm{}", "df14nn{}", "ef15oo{}", "la16pp{level=30}", "va17qq{vip_level=5}",
                "ce18rr{server_id=0}", "ce18rr{server_id=7}"), tracked());
    }
}
