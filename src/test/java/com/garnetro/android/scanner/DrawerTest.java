/*
 * Opens the navigation drawer items and the toolbar menu of a loaded PoliceScanner, then checks
 * the screens they show, the activities they start and the debug choice kept for a later launch.
 * Top Scanners replaces the country cascade with pop_spinner. The rate panel's No hides it and
 * returns to the country screen, which reloads the feeds, while share and the store items only
 * start activities. Back closes an open drawer first and finishes only after that.
 */
package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The drawer's screens and actions, the options menu and Back. */
public class DrawerTest extends LaunchedAppTest {

    @Test
    public void topScannersListsTheMostListenedFeedsFirstAndPlaysAPick() throws Exception {
        PoliceScanner activity = launchLoaded();
        drawer(activity, R.id.nav_top_scanners);
        // The placeholder comes first, then the nine feeds with the most listened first.
        waitForItems(activity, R.id.pop_spinner, PLEASE_SELECT, "Houston Police", "Toronto Police",
                "Columbus Police Dispatch", "Cincinnati Police", "Harris County Sheriff", "Franklin County Sheriff",
                "Sydney Police", "Columbus Fire", "Hamilton County Fire");
        // Top Scanners hides the country spinner while its list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.country_spinner).getVisibility());

        pick(activity, R.id.pop_spinner, "Toronto Police");
        waitFor(() -> PoliceScanner.player.getPlaybackState() == ExoPlayer.STATE_READY);
        assertEquals("Playing: Toronto Police", status(activity));

        // opening the list again while it plays keeps the feed playing and selected
        Object firstList = spinner(activity, R.id.pop_spinner).getAdapter();
        drawer(activity, R.id.nav_top_scanners);
        waitFor(() -> spinner(activity, R.id.pop_spinner).getAdapter() != firstList);
        // settle lets the new list's selection callbacks run, so the checks see their result
        // rather than the moment before.
        settle();
        assertEquals("Toronto Police", spinner(activity, R.id.pop_spinner).getSelectedItem());
        assertTrue(PoliceScanner.player.getPlayWhenReady());
        assertEquals(ExoPlayer.STATE_READY, PoliceScanner.player.getPlaybackState());
    }

    @Test
    public void rateAsksThenOpensTheStoreListing() throws Exception {
        PoliceScanner activity = launchLoaded();
        drawer(activity, R.id.nav_rate);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_panel).getVisibility());
        assertEquals("Do you enjoy our Police Scanner?", text(activity, R.id.rate_text));
        assertEquals("Yes!", text(activity, R.id.like_yes));
        // The feed adapter from before No is kept so the reload wait can tell a new list from the
        // old one.
        Object feeds = spinner(activity, R.id.feed_spinner).getAdapter();
        activity.findViewById(R.id.like_no).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rate_panel).getVisibility());
        waitForReload(activity, feeds);

        drawer(activity, R.id.nav_rate);
        // Yes turns the panel into a second step with new texts; there, Yes opens the store and No
        // hides the panel.
        activity.findViewById(R.id.like_yes).performClick();
        assertEquals("Thank you! Please go rate us.", text(activity, R.id.rate_text));
        assertEquals("No,thanks.", text(activity, R.id.like_no));
        assertEquals("Go Rate Us!", text(activity, R.id.like_yes));
        activity.findViewById(R.id.like_yes).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store intent uses the market scheme with the app's package name.
        assertEquals("market://details?id=com.garnetro.android.scanner", market.getDataString());

        // The panel stays up after the store opens, so its No still hides it and reloads the
        // country screen.
        feeds = spinner(activity, R.id.feed_spinner).getAdapter();
        activity.findViewById(R.id.like_no).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rate_panel).getVisibility());
        waitForReload(activity, feeds);
    }

    /** Waits until the country screen has reloaded down to a new feed list and prepared the restored feed. */
    private static void waitForReload(PoliceScanner activity, Object feedsBefore) throws InterruptedException {
        // All three are needed: a visible country spinner alone would pass before the reload, and
        // a new feed adapter alone would pass before the restored feed is prepared.
        waitFor(() -> activity.findViewById(R.id.country_spinner).getVisibility() == View.VISIBLE
                && spinner(activity, R.id.feed_spinner).getAdapter() != feedsBefore && feedPrepared(activity));
    }

    @Test
    public void shareOffersTheStoreLinkAsText() throws Exception {
        PoliceScanner activity = launchLoaded();
        drawer(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, with the real send in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetro.android.scanner",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Acme Police Scanner", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theOtherAppOpensItsStoreListingAndOnlyLogsWithoutAMarket() throws Exception {
        PoliceScanner activity = launchLoaded();
        drawer(activity, R.id.nav_x);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The other app's package name comes from the policeScannerX string resource.
        assertEquals("market://details?id=" + activity.getString(R.string.policeScannerX), market.getDataString());

        // With checkActivities(true), startActivity fails when nothing resolves the intent, as on
        // a device with no store app; the app then starts nothing and logs "unable to find market
        // app".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(activity, R.id.nav_x);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag(PoliceScanner.policeScannerDBG).stream()
                .anyMatch(log -> log.msg.contains("unable to find market app")));
    }

    @Test
    public void debuggingShowsThePlayersTextAndIsKeptForTheNextLaunch() throws Exception {
        PoliceScanner activity = launchLoaded();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_debugging).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.debug_text_view).getVisibility());

        // Checking the debugging item shows debug_text_view with the player's state text, which
        // contains "playbackState".
        toolbar.getMenu().performIdentifierAction(R.id.action_debugging, 0);
        assertTrue(toolbar.getMenu().findItem(R.id.action_debugging).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.debug_text_view).getVisibility());
        assertTrue(text(activity, R.id.debug_text_view).contains("playbackState"));

        // The checked state is kept: a new launch opens with the item checked and the text
        // visible.
        PoliceScanner later = launchLoaded();
        assertTrue(((Toolbar) later.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_debugging).isChecked());
        assertEquals(View.VISIBLE, later.findViewById(R.id.debug_text_view).getVisibility());
    }

    @Test
    public void backClosesTheOpenDrawerElseLeaves() throws Exception {
        PoliceScanner activity = launchLoaded();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; closing from Back does animate, hence
        // the wait below.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // the drawer slides shut: its scroller moves on with the looper's clock
        waitFor(() -> {
            // Each check moves the drawer's scroller on before asking whether the drawer is shut.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        // With the drawer shut, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static String text(PoliceScanner activity, int id) {
        // Adding "" turns the CharSequence into a String, and turns null text into "null".
        return "" + ((TextView) activity.findViewById(id)).getText();
    }
}
