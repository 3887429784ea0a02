/* Stand-in for ExoPlayer r2.0's MappingTrackSelector: its listener type and the track info that
   it would report. */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {

    public interface EventListener {
        void onTracksChanged(TrackInfo trackInfo);
    }

    public static final class TrackInfo {
    }
}
