/* Stand-in for ExoPlayer r2.0's DefaultHttpDataSourceFactory: its sources make an HTTP GET with
   the given user agent through HttpURLConnection. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private static final int TIMEOUT_MILLIS = 8000;

    private final String userAgent;
    private final BandwidthMeter listener;

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter listener) {
        this.userAgent = userAgent;
        // The meter is only held in this stub; ExoPlayer's HTTP sources report transferred bytes
        // to it.
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream stream;

            @Override
            public long open(Uri uri) throws IOException {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestProperty("User-Agent", userAgent);
                int responseCode = connection.getResponseCode();
                // Any code outside 2xx throws a plain IOException here, where ExoPlayer throws
                // InvalidResponseCodeException.
                if (responseCode / 100 != 2)
                    throw new IOException("Response code " + responseCode + " for " + uri);
                stream = connection.getInputStream();
                return connection.getContentLengthLong();
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return stream.read(buffer, offset, readLength);
            }

            @Override
            public void close() {
                if (connection != null)
                    connection.disconnect();
            }
        };
    }
}
