/* Stand-in for ExoPlayer r2.0's DataSource: reads the bytes at a URI. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Returns the length of the data, or -1 when it is not known.
     */
    long open(Uri uri) throws IOException;

    /**
     * Returns the number of bytes read, or -1 at the end of the data.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
