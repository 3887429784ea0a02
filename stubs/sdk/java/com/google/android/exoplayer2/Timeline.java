/* Stand-in for ExoPlayer r2.0's Timeline: the type of EventListener.onTimelineChanged. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
