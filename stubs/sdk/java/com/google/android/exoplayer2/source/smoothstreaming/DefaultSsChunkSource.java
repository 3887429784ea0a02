/* Stand-in for ExoPlayer r2.0's DefaultSsChunkSource: only its factory, which holds the data
   source factory it is given. */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
