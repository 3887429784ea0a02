/* Stand-in for ExoPlayer r2.0's SsMediaSource: opens the manifest (MediaSource says how). */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends MediaSource {
    private final DefaultSsChunkSource.Factory chunkSourceFactory;

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
        // The chunk source factory is only held in this stub, unlike ExoPlayer, which uses it to
        // load media fragments.
        this.chunkSourceFactory = chunkSourceFactory;
    }
}
