/* Stand-in for ExoPlayer r2.0's AdaptiveMediaSourceEventListener: the DASH, SmoothStreaming and
   HLS stand-ins report only load errors (MediaSource.LoadErrorListener). */
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener extends MediaSource.LoadErrorListener {
}
