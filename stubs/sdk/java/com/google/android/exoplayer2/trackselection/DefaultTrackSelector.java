/* Stand-in for ExoPlayer r2.0's DefaultTrackSelector: holds what it is given. */
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

public final class DefaultTrackSelector extends MappingTrackSelector {
    private final Handler eventHandler;
    private final TrackSelection.Factory adaptiveVideoTrackSelectionFactory;

    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        this.eventHandler = eventHandler;
        // Both are only held here; ExoPlayer's selector uses them to select tracks.
        this.adaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
    }
}
