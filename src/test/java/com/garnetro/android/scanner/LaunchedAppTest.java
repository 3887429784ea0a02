package com.garnetro.android.scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;
import standin.ScannerStart;

/**
 * The app launched as its host launches it, against the API stand-in, and driven as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedAppTest {
    static final String PLEASE_SELECT = "--Please Select--";

    ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    static PoliceScanner launchLoaded() throws Exception {
        final PoliceScanner activity = (PoliceScanner) ScannerStart.launch();
        // the first feed prepared: the player has opened its stream
        waitFor(() -> feedPrepared(activity));
        return activity;
    }

    /** The lists are loaded, the app has settled and the player has opened the feed's stream. */
    static boolean feedPrepared(PoliceScanner activity) {
        return ScannerStart.firstScreenLoaded(activity) && PoliceScanner.player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ScannerStart.runUntil(done);
    }

    /** Lets half a second of the main looper pass: layouts and the posts that are due. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String status(PoliceScanner activity) {
        return "" + ((TextView) activity.findViewById(R.id.play_name_display)).getText();
    }

    static Spinner spinner(PoliceScanner activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /** Picks the named item, as from the spinner's drop-down, once the app has settled, as a person waits for it. */
    static void pick(final PoliceScanner activity, int spinnerId, String item) throws InterruptedException {
        waitFor(() -> ScannerStart.settled(activity));
        Spinner spinner = spinner(activity, spinnerId);
        int position = ScannerStart.items(spinner).indexOf(item);
        assertTrue(item + " in " + ScannerStart.items(spinner), position >= 0);
        spinner.setSelection(position);
    }

    /** Waits until the spinner lists the given items. */
    static void waitForItems(final PoliceScanner activity, final int spinnerId, final String... items) throws InterruptedException {
        waitFor(() -> spinner(activity, spinnerId).getAdapter() != null
                && ScannerStart.items(spinner(activity, spinnerId)).equals(Arrays.asList(items)));
    }

    static void drawer(PoliceScanner activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    static SharedPreferences prefs(PoliceScanner activity) {
        return activity.getSharedPreferences("policeScannerPref", 0);
    }

    /** The last service intent the app started, draining the ones before it. */
    static Intent lastStartedService() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            last = next;
        return last;
    }
}
