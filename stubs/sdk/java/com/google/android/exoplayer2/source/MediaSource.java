/* Stand-in for ExoPlayer r2.0's MediaSource. Each source opens its URI through the data source
   factory it was given, off the calling thread, and reads its first bytes: that is the whole of
   what it loads. A failure goes to the source's own event listener on its event handler, and
   either outcome to the player on the player's handler. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;

public abstract class MediaSource {

    /** The player's side. */
    public interface Listener {
        void onSourceOpened(MediaSource source);

        void onSourceError(MediaSource source, IOException error);
    }

    /** What the sources' own event listeners have in common. */
    public interface LoadErrorListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final LoadErrorListener eventListener;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            LoadErrorListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public void prepareSource(final Handler playerHandler, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IOException error = open();
                if (error != null && eventHandler != null && eventListener != null) {
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onLoadError(error);
                        }
                    });
                }
                playerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null)
                            listener.onSourceOpened(MediaSource.this);
                        else
                            listener.onSourceError(MediaSource.this, error);
                    }
                });
            }
        }, "MediaSource " + uri).start();
    }

    private IOException open() {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(uri);
            if (dataSource.read(new byte[1], 0, 1) == -1)
                throw new EOFException("No data at " + uri);
            return null;
        } catch (IOException e) {
            return e;
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // the outcome is already known
            }
        }
    }
}
