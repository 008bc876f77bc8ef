/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer: keeps a playlist and its state, and reports ready
 * once prepared with media. It decodes and renders nothing, so playback never reaches its end.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    /** The duration while it is unknown (ExoPlayer's C.TIME_UNSET). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final List<MediaItem> items = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    private SimpleExoPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addMediaItem(MediaItem item) {
        items.add(item);
    }

    public void prepare() {
        if (items.isEmpty() || state == STATE_READY) {
            return;
        }
        setState(STATE_BUFFERING);
        main.post(() -> setState(STATE_READY));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    /** Nothing plays, so there is no position to move. */
    public void seekTo(long positionMs) {
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int state) {
        this.state = state;
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
