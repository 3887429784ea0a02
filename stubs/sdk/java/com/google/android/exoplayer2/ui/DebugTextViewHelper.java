/* Stand-in for ExoPlayer r2.0's DebugTextViewHelper: once started, the text view shows the
   player's playWhenReady and playback state, kept up to date until it is stopped. */
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class DebugTextViewHelper implements ExoPlayer.EventListener {
    private final SimpleExoPlayer player;
    private final TextView textView;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public void start() {
        player.addListener(this);
        onPlayerStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
    }

    public void stop() {
        player.removeListener(this);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        textView.setText("playWhenReady:" + playWhenReady + " playbackState:" + playbackState);
    }
}
