/* Stand-in for ExoPlayer r2.0's DashMediaSource: opens the manifest (MediaSource says how). */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends MediaSource {
    private final DefaultDashChunkSource.Factory chunkSourceFactory;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
        // The chunk source factory is only held in this stub, unlike ExoPlayer, which uses it to
        // load media segments.
        this.chunkSourceFactory = chunkSourceFactory;
    }
}
