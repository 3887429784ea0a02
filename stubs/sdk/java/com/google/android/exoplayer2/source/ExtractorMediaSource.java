/* Stand-in for ExoPlayer r2.0's ExtractorMediaSource: a plain stream (MediaSource says what
   loading does here). */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends MediaSource {

    public interface EventListener extends LoadErrorListener {
    }

    private final DefaultExtractorsFactory extractorsFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
        // The extractors factory is only held in this stub, unlike ExoPlayer, which uses it to
        // parse the container.
        this.extractorsFactory = extractorsFactory;
    }
}
