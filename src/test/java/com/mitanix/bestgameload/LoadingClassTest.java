package com.mitanix.bestgameload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import standin.StandInServer;
import vn.garbefen.tinhkiem.mobile3d.MainActivity;
import vn.garbefen.tinhkiem.mobile3d.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingClassTest {

    /** Lets the bar's thread run until the bar shows at least value (bounded), then returns it. */
    private static int waitFor(ProgressBar bar, int value) throws InterruptedException {
        return waitFor(bar, value, 400);
    }

    private static int waitFor(ProgressBar bar, int value, int tries) throws InterruptedException {
        for (int i = 0; i < tries && bar.getProgress() < value; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bar.getProgress();
    }

    /** The bar threads alive now. */
    private static Set<Thread> workers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == LoadingClass.class).collect(Collectors.toSet());
    }

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's storage, where the game looks for its OBB
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void barRunsStagesWaitsForTrueProgressAndSkipsOnTimeout() throws Exception {
        LoadingClass loading = new LoadingClass();
        loading.setPercentAndTime("10,30,60", "1,1,1");
        loading.setPercentAndTime("30,20", "1,1"); // not increasing: the stages stay
        loading.openLoading(UnityPlayer.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = dialog.findViewById(R.id.xlcw_loading_best_progressbar);
        ImageView shine = dialog.findViewById(R.id.xlcw_best_loadingscroll_shine);
        assertEquals(1000, bar.getMax());

        // Stage 1 ends at 10 % and waits there while the true progress is not past it.
        assertEquals(100, waitFor(bar, 100));
        assertEquals(View.VISIBLE, shine.getVisibility());
        assertEquals(100, waitFor(bar, 101, 30));

        // A true progress past stage 1 lets the bar go on to stage 2, where it waits again.
        loading.setTrueProgress("15");
        assertEquals(300, waitFor(bar, 300));
        assertEquals(300, waitFor(bar, 301, 30));

        // Once a longest wait is set, waiting that long skips to the last stage.
        loading.setMaxWaitingTime("1");
        waitFor(bar, 301, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(600, waitFor(bar, 600));

        loading.closeLoading(UnityPlayer.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unevenStageStillMovesAndReopeningKeepsOneWorker() throws Exception {
        Set<Thread> others = workers();
        LoadingClass loading = new LoadingClass();
        // 1 % of 1000 over 2 s: no update interval splits 10 units evenly
        loading.setPercentAndTime("1", "2");
        loading.openLoading(UnityPlayer.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.xlcw_loading_best_progressbar);
        assertEquals(10, waitFor(bar, 10));

        // a stage of 1 % in 1 s updates every 100 ms; closed and opened again meanwhile, each
        // earlier worker ends and only the newest one runs
        loading.setPercentAndTime("1", "1");
        for (int i = 0; i < 5; i++) {
            loading.closeLoading(UnityPlayer.currentActivity);
            loading.openLoading(UnityPlayer.currentActivity);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(105);
        }
        Thread.sleep(200);
        Set<Thread> now = workers();
        now.removeAll(others);
        assertEquals(1, now.size());
        loading.closeLoading(UnityPlayer.currentActivity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
