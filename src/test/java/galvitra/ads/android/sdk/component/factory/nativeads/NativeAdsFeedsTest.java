package galvitra.ads.android.sdk.component.factory.nativeads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.util.MediaSourseInstance;
import standin.StandInServer;

import static com.game.sdk.comon.ads.AdsGalviTraTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsFeedsTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void inflatedWithItsInventoryItShowsTheAdAndEveryViewOpensTheLink() {
        NativeAdsFeeds feed = feed("NATIVE_FEED");
        // A filled ad leaves the root layout VISIBLE, whereas a failed load leaves it GONE (see
        // the last test).
        assertEquals(View.VISIBLE, feed.findViewById(R.id.layout_native_feed).getVisibility());
        assertEquals("Long Hổ Tranh Bá", text(feed, R.id.text_title));
        assertEquals("Game nhập vai kiếm hiệp, vào là có quà.", text(feed, R.id.text_description));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.image_content).getVisibility());
        assertEquals(View.GONE, feed.playerView.getVisibility());

        // All four views must open the same store link, each as its own ACTION_VIEW intent.
        for (int id : new int[]{R.id.btn_playnow, R.id.img_logo, R.id.text_title, R.id.image_content}) {
            feed.findViewById(id).performClick();
            // Taking the next started activity empties the queue, so every pass of the loop sees
            // only the intent from its own click.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://store.example/app/long-ho", open.getDataString());
        }
    }

    @Test
    public void aVideoAdPlaysInThePlayerAndDropsTheLoadingImageWhenReady() {
        NativeAdsFeeds feed = feed("NATIVE_VIDEO");
        assertEquals(View.VISIBLE, feed.playerView.getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.image_content).getVisibility());
        // The video address is read back from the MediaSourseInstance singleton; the space in the
        // file name arrives encoded as %20.
        assertEquals("https://store.example/video/thien%20kiem.mp4",
                MediaSourseInstance.getInstance().getVideoSource().uri);
        assertTrue(feed.player != null);
        // Once the player is ready, the loading image is hidden.
        assertEquals(View.GONE, feed.findViewById(R.id.image_thump_loading).getVisibility());

        // Replacing the content view detaches the feed, and the assert below expects it to have
        // cleared its player.
        activity.setContentView(new View(activity)); // the feed leaves the window: its player goes
        assertNull(feed.player);
    }

    @Test
    public void twoVideoFeedsLoadingTogetherPlayEachItsOwnVideo() throws Exception {
        // These two feeds are never attached to a window, yet each still sends its own request.
        NativeAdsFeeds first = new NativeAdsFeeds(activity, attrs("NATIVE_VIDEO"));
        NativeAdsFeeds second = new NativeAdsFeeds(activity, attrs("NATIVE_TRAILER"));
        // Polls until no thread named "ads-request" is alive, meaning both background requests
        // have finished and posted their answers.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ads-request"))) {
            Thread.sleep(10); // both answers wait on the main looper
        }
        // Delivers both posted answers, in whatever order they were queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The private mediaSource field is read from each instance, showing which video that
        // particular feed holds.
        Field playing = NativeAdsFeeds.class.getDeclaredField("mediaSource");
        playing.setAccessible(true);
        assertEquals("https://store.example/video/thien%20kiem.mp4", ((MediaItem) playing.get(first)).uri);
        assertEquals("https://store.example/video/long-ho.mp4", ((MediaItem) playing.get(second)).uri);
    }

    @Test
    public void tappingAnAdWithoutALinkOpensNothing() {
        feed("NATIVE_NO_LINK").findViewById(R.id.btn_playnow).performClick();
        // An ad with no link starts no activity when tapped.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoadErrorOrAnAdWithoutMetadataHidesTheFeed() {
        // An unknown inventory id and an ad without metadata both end with the whole feed GONE.
        assertEquals(View.GONE, feed("NO_SUCH_INVENTORY").findViewById(R.id.layout_native_feed).getVisibility());
        assertEquals(View.GONE, feed("NATIVE_EMPTY").findViewById(R.id.layout_native_feed).getVisibility());
    }

    private static AttributeSet attrs(String inventoryId) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inventoryId, inventoryId)
                .addAttribute(R.attr.packagename, "vn.garbefen.tinhkiem.mobile3d")
                .addAttribute(R.attr.versionName, "1.1.0")
                .addAttribute(R.attr.versionCode, "63")
                .build();
    }

    private NativeAdsFeeds feed(String inventoryId) {
        NativeAdsFeeds feed = new NativeAdsFeeds(activity, attrs(inventoryId));
        activity.setContentView(feed);
        // waitFor comes from AdsGalviTraTest. Here it waits only for the layout to leave
        // INVISIBLE, not for it to become VISIBLE.
        waitFor(() -> feed.findViewById(R.id.layout_native_feed).getVisibility() != View.INVISIBLE);
        return feed;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
