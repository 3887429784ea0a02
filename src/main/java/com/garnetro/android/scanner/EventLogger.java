package com.garnetro.android.scanner;

import android.util.Log;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;

/**
 * The listener that every media source built in PoliceScanner.buildMediaSource reports to. Each
 * event is only logged.
 */
public class EventLogger implements ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {

    @Override
    public void onLoadError(IOException error) {
        Log.d(PoliceScanner.policeScannerDBG, "media source load error", error);
    }
}
