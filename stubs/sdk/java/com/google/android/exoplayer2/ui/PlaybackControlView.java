/* Stand-in for ExoPlayer r2.0's PlaybackControlView: one button, bound to the player by setPlayer,
   that reads Pause while the player plays and Play otherwise, and toggles playWhenReady. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlaybackControlView extends FrameLayout implements ExoPlayer.EventListener {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final Button playPauseButton;
    private SimpleExoPlayer player;
    private int showDurationMs;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPauseButton = new Button(context);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                    player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
        addView(playPauseButton);
        onPlayerStateChanged(false, ExoPlayer.STATE_IDLE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.addListener(this);
        onPlayerStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
    }

    public void setShowDurationMs(int showDurationMs) {
        // The value is only stored in this stub, so the view never hides; ExoPlayer's view hides
        // itself after this many milliseconds without interaction.
        this.showDurationMs = showDurationMs;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        playPauseButton.setText(playWhenReady ? "Pause" : "Play");
    }
}
