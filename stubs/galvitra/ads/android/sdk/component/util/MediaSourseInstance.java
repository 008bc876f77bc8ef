/* Stand-in for the ad SDK's holder of the video to play next (a player stand-in's media item). */
package galvitra.ads.android.sdk.component.util;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;

public class MediaSourseInstance {
    private static final MediaSourseInstance INSTANCE = new MediaSourseInstance();
    private MediaItem videoSource;

    public static MediaSourseInstance getInstance() {
        return INSTANCE;
    }

    public void buildMediaSource(Context context, String url) {
        videoSource = MediaItem.fromUri(url);
    }

    public MediaItem getVideoSource() {
        return videoSource;
    }
}
