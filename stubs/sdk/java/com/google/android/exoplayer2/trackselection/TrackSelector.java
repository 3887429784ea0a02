/* Stand-in for ExoPlayer r2.0's TrackSelector: a type the player is handed. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
