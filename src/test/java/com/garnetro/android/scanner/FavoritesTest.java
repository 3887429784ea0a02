/*
 * Plays feeds from the feed spinner, presses the star (fab) and checks its alert, its icon and the
 * "My_map" JSON array in the app's preferences, then works the play and remove buttons of the
 * Favorites rows. Each saved entry is an object with one key, the feed name, mapped to its stream
 * URL on the mock server. One test holds every API reply behind a latch so the star is pressed
 * before any feed is named.
 */
package com.garnetro.android.scanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import standin.ScannerStart;

/** The star saves the feed playing; the Favorites screen plays, stops, switches and removes. */
public class FavoritesTest extends LaunchedAppTest {

    @Test
    public void starSavesThePlayingFeedOnceAsAOneEntryObject() throws Exception {
        PoliceScanner activity = launchLoaded();
        play(activity, "Franklin County Sheriff");
        // The star saves the feed playing now and shows an alert that names it.
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Successfully added Franklin County Sheriff", message(ShadowAlertDialog.getLatestAlertDialog()));
        // the star stays on through the next player state change, a pause from the notification
        PoliceScanner.StopStream();
        assertEquals(android.R.drawable.btn_star_big_on, icon((ImageButton) activity.findViewById(R.id.fab)));

        // A second press finds the same name, only says "Already added" and leaves the list
        // unchanged.
        activity.findViewById(R.id.fab).performClick();
        final AlertDialog already = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Already added Franklin County Sheriff", message(already));
        // The "Already added" dialog closes without a click, and the wait makes sure it does.
        waitFor(() -> !already.isShowing());

        JSONArray saved = new JSONArray(prefs(activity).getString("My_map", null));
        assertEquals(1, saved.length());
        // One array entry, holding one key: the feed name.
        assertEquals(1, saved.getJSONObject(0).length());
        assertEquals("http://127.0.0.1:" + api.http.getPort() + "/franklin-sheriff",
                saved.getJSONObject(0).getString("Franklin County Sheriff"));
    }

    @Test
    public void starBeforeAnyFeedIsNamedSavesNothing() throws Exception {
        // the API answers only after the star is pressed, so the launch cascade can't name a feed first
        final CountDownLatch starPressed = new CountDownLatch(1);
        // The server's dispatcher is kept and wrapped, so the replies are unchanged but held until
        // the latch opens.
        final Dispatcher answers = api.http.getDispatcher();
        api.http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // This runs on the server's thread, so blocking here delays every API reply but
                // not the main looper.
                starPressed.await();
                return answers.dispatch(request);
            }
        });
        // launch rather than launchLoaded, which would wait for a prepared feed that cannot come
        // while the replies are held.
        final PoliceScanner activity = (PoliceScanner) ScannerStart.launch();
        activity.findViewById(R.id.fab).performClick();
        starPressed.countDown();
        // No feed has been named, so the star writes no My_map key at all.
        assertNull(prefs(activity).getString("My_map", null));
        // The cascade is let finish once the latch opens, so the test ends on a loaded screen.
        waitFor(() -> ScannerStart.firstScreenLoaded(activity));
    }

    @Test
    public void favoritesPlayStopSwitchAndRemove() throws Exception {
        PoliceScanner activity = launchLoaded();
        play(activity, "Franklin County Sheriff");
        activity.findViewById(R.id.fab).performClick();
        play(activity, "Columbus Fire");
        activity.findViewById(R.id.fab).performClick();

        drawer(activity, R.id.nav_favs);
        // settle lets the list lay out its rows, which are then read through getChildAt.
        settle();
        ListView list = (ListView) activity.findViewById(R.id.fav_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(asList("Franklin County Sheriff", "Columbus Fire"), titles(list));
        ImageButton franklin = (ImageButton) list.getChildAt(0).findViewById(R.id.play_button);
        ImageButton fire = (ImageButton) list.getChildAt(1).findViewById(R.id.play_button);
        // The row of the feed playing now, Columbus Fire, shows pause, and the other row shows
        // play.
        assertEquals(R.drawable.ic_media_pause, icon(fire));
        assertEquals(R.drawable.ic_media_play, icon(franklin));

        // A row's own button toggles its feed between pause and play, and the icon follows.
        fire.performClick();
        assertFalse(PoliceScanner.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_media_play, icon(fire));
        fire.performClick();
        assertTrue(PoliceScanner.player.getPlayWhenReady());
        assertEquals(R.drawable.ic_media_pause, icon(fire));
        // Another row's button switches the stream, and the two icons swap.
        franklin.performClick();
        waitFor(() -> status(activity).equals("Playing: Franklin County Sheriff"));
        assertEquals(R.drawable.ic_media_play, icon(fire));
        assertEquals(R.drawable.ic_media_pause, icon(franklin));

        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message has two spaces before the name, as the app builds it.
        assertEquals("Are you sure you want to delete  Franklin County Sheriff?", message(confirm));
        // Confirming removes the row and rewrites My_map with the one entry left.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(asList("Columbus Fire"), titles(list));
        JSONArray saved = new JSONArray(prefs(activity).getString("My_map", null));
        assertEquals(1, saved.length());
        assertTrue(saved.getJSONObject(0).has("Columbus Fire"));
    }

    private static void play(final PoliceScanner activity, final String feed) throws InterruptedException {
        pick(activity, R.id.feed_spinner, feed);
        // The status line naming the feed marks that playback has begun.
        waitFor(() -> status(activity).equals("Playing: " + feed));
    }

    private static String message(AlertDialog dialog) {
        return "" + shadowOf(dialog).getMessage();
    }

    private static int icon(ImageButton button) {
        // Icons are compared by the drawable resource id they were created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add("" + ((TextView) list.getChildAt(i).findViewById(R.id.pop_title)).getText());
        return titles;
    }
}
