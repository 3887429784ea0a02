/* Stand-in for ExoPlayer r2.0's TrackSelection: nothing is decoded, so no track is selected; only
   the factory type remains. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
