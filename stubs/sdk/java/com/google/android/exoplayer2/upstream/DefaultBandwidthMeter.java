/* Stand-in for ExoPlayer r2.0's DefaultBandwidthMeter: nothing measures, so it holds nothing. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
