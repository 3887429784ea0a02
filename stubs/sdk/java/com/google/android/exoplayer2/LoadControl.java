/* Stand-in for ExoPlayer r2.0's LoadControl: a type the player is handed; nothing buffers. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
