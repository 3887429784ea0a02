/* Stand-in for ExoPlayer r2.0's ExoPlayer interface: the playback states and the listener that
   SimpleExoPlayer tells of them. */
package com.google.android.exoplayer2;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Only the state change is mandatory: the rest default to nothing. */
    interface EventListener {
        default void onLoadingChanged(boolean isLoading) {
        }

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        default void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity() {
        }
    }
}
