/* Stand-in for ExoPlayer r2.0's BandwidthMeter: a type the app hands around; nothing measures. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
