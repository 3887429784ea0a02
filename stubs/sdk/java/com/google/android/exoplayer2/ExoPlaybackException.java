/* Stand-in for ExoPlayer r2.0's ExoPlaybackException: what the player reports when its source
   cannot be opened. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
