/*
 * Drives the country, state, area and feed spinners of a launched PoliceScanner against the mock
 * web server in api, and checks the selections, the static PoliceScanner.player, the status text
 * and the "Last_played" JSON in the app's preferences. A launch prepares the first feed of the
 * default cascade but leaves playWhenReady false, while a user's pick plays it. A second launch in
 * the same test reads Last_played back and selects that feed again.
 */
package com.garnetro.android.scanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.ScannerStart;

/** The launch cascade, browsing and playing, and the restore of the last feed. */
public class BrowseTest extends LaunchedAppTest {
    @Test
    public void firstLaunchSelectsUnitedStatesAndPreparesTheFirstFeedWithoutPlayingIt() throws Exception {
        PoliceScanner activity = launchLoaded();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Test ad", ((TextView) activity.findViewById(R.id.ad_view)).getText().toString());
        assertEquals("United States", spinner(activity, R.id.country_spinner).getSelectedItem());
        assertEquals("Ohio", spinner(activity, R.id.state_spinner).getSelectedItem());
        assertEquals("Franklin", spinner(activity, R.id.area_spinner).getSelectedItem());
        // The feed list begins with the PLEASE_SELECT placeholder, followed by the county's feeds
        // in the order given.
        assertEquals(asList(PLEASE_SELECT, "Columbus Police Dispatch", "Franklin County Sheriff", "Columbus Fire"),
                ScannerStart.items(spinner(activity, R.id.feed_spinner)));
        assertEquals("Columbus Police Dispatch", spinner(activity, R.id.feed_spinner).getSelectedItem());
        // READY with playWhenReady false means the stream is opened and buffered but stays silent
        // until a pick.
        assertEquals(ExoPlayer.STATE_READY, PoliceScanner.player.getPlaybackState());
        assertFalse(PoliceScanner.player.getPlayWhenReady());
        assertEquals("Ready", status(activity));

        RecordedRequest stream;
        // The server records every request in order, API lookups included, so requests are taken
        // until the stream's path comes up; takeRequest returns null after 5 s with nothing, and
        // the loop would then fail with a NullPointerException.
        do {
            stream = api.http.takeRequest(5, TimeUnit.SECONDS);
        } while (!stream.getPath().equals("/columbus-police"));
        // The player's HTTP source sends a User-Agent that begins with "ExoPlayerDemo/".
        assertTrue(stream.getHeader("User-Agent"), stream.getHeader("User-Agent").startsWith("ExoPlayerDemo/"));
        JSONObject last = new JSONObject(prefs(activity).getString("Last_played", null));
        assertEquals("Franklin", last.getString("county"));
        // The saved URL carries the mock server's own port, so the stream address comes from the
        // API's answer.
        assertEquals("http://127.0.0.1:" + api.http.getPort() + "/columbus-police", last.getString("url"));
    }

    @Test
    public void pickingCountryStateCountyAndFeedPlaysTheFeed() throws Exception {
        PoliceScanner activity = launchLoaded();
        // Going to Canada and back checks that changing country reloads the whole cascade each
        // time; Canada's cascade ends in the single feed Toronto Police.
        pick(activity, R.id.country_spinner, "Canada");
        waitForItems(activity, R.id.feed_spinner, PLEASE_SELECT, "Toronto Police");
        pick(activity, R.id.country_spinner, "United States");
        waitForItems(activity, R.id.state_spinner, "Ohio", "Texas");
        pick(activity, R.id.state_spinner, "Texas");
        waitForItems(activity, R.id.area_spinner, "Harris", "Loving");
        // Loving has no feeds, so its feed list holds only the placeholder.
        pick(activity, R.id.area_spinner, "Loving");
        waitForItems(activity, R.id.feed_spinner, PLEASE_SELECT);
        pick(activity, R.id.area_spinner, "Harris");
        waitForItems(activity, R.id.feed_spinner, PLEASE_SELECT, "Houston Police", "Harris County Sheriff");

        // Rows are built straight from the adapter: a feed row shows "Listeners: " and its count,
        // while the placeholder row's count text is empty.
        View row = spinner(activity, R.id.feed_spinner).getAdapter().getView(1, null, spinner(activity, R.id.feed_spinner));
        assertEquals("Listeners: 951", ((TextView) row.findViewById(R.id.sub_text_seen)).getText().toString());
        View placeholder = spinner(activity, R.id.feed_spinner).getAdapter().getView(0, null, spinner(activity, R.id.feed_spinner));
        assertEquals("", ((TextView) placeholder.findViewById(R.id.sub_text_seen)).getText().toString());

        pick(activity, R.id.feed_spinner, "Houston Police");
        waitFor(() -> PoliceScanner.player.getPlaybackState() == ExoPlayer.STATE_READY);
        // Unlike the prepare at launch, a pick sets playWhenReady, and the status line reads
        // "Playing: " and the feed name.
        assertTrue(PoliceScanner.player.getPlayWhenReady());
        assertEquals("Playing: Houston Police", status(activity));
        JSONObject last = new JSONObject(prefs(activity).getString("Last_played", null));
        assertEquals(asList("United States", "Texas", "Harris", "Houston Police"), asList(last.getString("country"),
                last.getString("state"), last.getString("county"), last.getString("feed")));
        // The pick also starts CustomNotificationService with action_play and the feed name in the
        // "beingplayed" extra; lastStartedService drains earlier intents to reach this one.
        Intent notification = lastStartedService();
        assertEquals("action_play", notification.getAction());
        assertEquals("Houston Police", notification.getStringExtra("beingplayed"));
    }

    @Test
    public void answersThatArriveTogetherEachFillTheirOwnList() throws Exception {
        PoliceScanner activity = launchLoaded();
        // a county's feeds and Top Scanners asked for at once, both answered before the main thread takes either
        activity.loadFeeds("2097");
        activity.loadPopular();
        // The sleep lets both replies arrive before the main looper runs, so the checks show that
        // each reply reaches its own spinner: the feeds go to feed_spinner, and the placeholder
        // plus nine popular feeds, 10 items, to pop_spinner.
        Thread.sleep(1000);
        waitForItems(activity, R.id.feed_spinner, PLEASE_SELECT, "Cincinnati Police", "Hamilton County Fire");
        assertEquals(10, spinner(activity, R.id.pop_spinner).getCount());
    }

    @Test
    public void pickingThePlaceholderPlaysNothing() throws Exception {
        PoliceScanner activity = launchLoaded();
        // Choosing position zero plays nothing and leaves Last_played naming the feed prepared at
        // launch.
        pick(activity, R.id.feed_spinner, PLEASE_SELECT);
        settle();
        assertFalse(PoliceScanner.player.getPlayWhenReady());
        assertEquals("Columbus Police Dispatch", new JSONObject(prefs(activity).getString("Last_played", null)).getString("feed"));
    }

    @Test
    public void laterLaunchRestoresTheLastPlayedFeedWithoutPlayingIt() throws Exception {
        PoliceScanner first = launchLoaded();
        // Picking Texas is enough: its area list opens on its first item, Harris.
        pick(first, R.id.state_spinner, "Texas");
        waitForItems(first, R.id.feed_spinner, PLEASE_SELECT, "Houston Police", "Harris County Sheriff");
        pick(first, R.id.feed_spinner, "Harris County Sheriff");
        waitFor(() -> PoliceScanner.player.getPlayWhenReady());

        // This second launch runs a new activity that shares the same preferences, and it restores
        // the feed picked above.
        PoliceScanner later = launchLoaded();
        assertEquals(asList("United States", "Texas", "Harris", "Harris County Sheriff"), asList(
                spinner(later, R.id.country_spinner).getSelectedItem(), spinner(later, R.id.state_spinner).getSelectedItem(),
                spinner(later, R.id.area_spinner).getSelectedItem(), spinner(later, R.id.feed_spinner).getSelectedItem()));
        assertEquals(ExoPlayer.STATE_READY, PoliceScanner.player.getPlaybackState());
        assertFalse(PoliceScanner.player.getPlayWhenReady());
    }
}
