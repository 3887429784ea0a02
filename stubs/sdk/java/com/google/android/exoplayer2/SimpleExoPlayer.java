/* Stand-in for ExoPlayer r2.0's SimpleExoPlayer. No renderer or audio device is rebuilt: nothing
   decodes or sounds. It keeps playWhenReady and the playback state, and tells every listener of
   each change on the thread that created it. prepare opens the source's stream: the first bytes
   make the player READY, a failure leaves it IDLE and is then reported through onPlayerError.
   release drops the listeners and the source: the player reports nothing more. */
package com.google.android.exoplayer2;

import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler();
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();
    private final TrackSelector trackSelector;
    private final LoadControl loadControl;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource source;

    SimpleExoPlayer(TrackSelector trackSelector, LoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
        source = null;
    }

    /**
     * Replaces the current source: whatever an earlier source reports afterwards is ignored.
     */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        setPlaybackState(STATE_BUFFERING);
        mediaSource.prepareSource(handler, new MediaSource.Listener() {
            @Override
            public void onSourceOpened(MediaSource opened) {
                if (opened == source)
                    setPlaybackState(STATE_READY);
            }

            @Override
            public void onSourceError(MediaSource failed, IOException error) {
                if (failed != source)
                    return;
                setPlaybackState(STATE_IDLE);
                ExoPlaybackException exception = new ExoPlaybackException(error);
                for (EventListener listener : listeners)
                    listener.onPlayerError(exception);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
}
