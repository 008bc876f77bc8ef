/*
 * Stand-in for ExoPlayer 2's PlayerView: a dark frame marked "VIDEO" while a player is attached,
 * under a shutter of the chosen colour that lifts once the player is ready. It draws no frames.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout implements Player.EventListener {
    private final TextView content;
    private final View shutter;

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new TextView(context);
        content.setText("VIDEO");
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(38, 50, 56));
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shutter = new View(context);
        shutter.setBackgroundColor(Color.BLACK);
        addView(shutter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShutterBackgroundColor(int color) {
        shutter.setBackgroundColor(color);
    }

    /**
     * Unlike ExoPlayer's PlayerView, which drops its listener from the previous player and ignores
     * the same player given again, this stub never removes a listener, so each call adds one more.
     */
    public void setPlayer(Player player) {
        content.setVisibility(player == null ? GONE : VISIBLE);
        shutter.setVisibility(VISIBLE);
        if (player != null) {
            player.addListener(this);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        shutter.setVisibility(playbackState == Player.STATE_READY ? GONE : VISIBLE);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
