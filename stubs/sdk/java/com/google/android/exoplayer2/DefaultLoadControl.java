/* Stand-in for ExoPlayer r2.0's DefaultLoadControl: nothing buffers, so it holds nothing. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
