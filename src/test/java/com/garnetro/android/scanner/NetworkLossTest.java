/*
 * Drives the launched PoliceScanner through failed requests by shutting the API servers,
 * restarting them with ApiStandIn.start(), and changing the network that the ConnectivityManager
 * reports through network(). The first two tests launch with the servers already closed, so the
 * first request fails, and require the status to go from "No Internet connection." to "Ready" with
 * a feed prepared. The third breaks things after a full load and checks the order of messages on
 * the play name display.
 */
package com.garnetro.android.scanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;
import standin.ScannerStart;

/** A failed request waits for a network, and a player error stops playback. */
public class NetworkLossTest extends LaunchedAppTest {

    @Test
    public void failedRequestShowsNoInternetUntilANetworkIsReportedThenReloads() throws Exception {
        // Closed before launch, so the app's first request finds no server.
        api.close();
        final PoliceScanner activity = (PoliceScanner) ScannerStart.launch();
        network(activity, false);
        waitFor(() -> status(activity).equals("No Internet connection."));
        // By the time the no-Internet status shows, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // start() takes new free ports and points the JVM's proxy settings at them, so requests
        // from here on reach the new servers.
        api = ApiStandIn.start();
        network(activity, true);
        // Both the Ready status and a prepared feed are required, so the whole reload has to
        // finish, not only the first list.
        waitFor(() -> status(activity).equals("Ready") && feedPrepared(activity));
        // The reloaded country spinner must hold exactly these three names, in this order.
        assertEquals(asList("Australia", "Canada", "United States"), ScannerStart.items(spinner(activity, R.id.country_spinner)));
    }

    @Test
    public void failedRequestWithTheNetworkUpShowsNoInternetThenRetries() throws Exception {
        api.close();
        final PoliceScanner activity = (PoliceScanner) ScannerStart.launch();
        // The network is never reported down in this test, so the retry has to come without a
        // connectivity change.
        waitFor(() -> status(activity).equals("No Internet connection."));

        api = ApiStandIn.start();
        waitFor(() -> status(activity).equals("Ready") && feedPrepared(activity));
    }

    @Test
    public void playerErrorWithoutNetworkStopsPlaybackThenReloadsTheCountries() throws Exception {
        final PoliceScanner activity = launchLoaded();
        // Records every text the play name display takes, in order, so the test can check which
        // message came first.
        final List<String> shown = new ArrayList<String>();
        ((TextView) activity.findViewById(R.id.play_name_display)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        api.close();
        // Both servers are down and the network is reported lost before a feed is picked, so
        // nothing the pick starts can reach a server.
        network(activity, false);
        pick(activity, R.id.feed_spinner, "Columbus Fire");
        // the countries reload fails in turn, with the stand-in down
        waitFor(() -> shown.contains("No Internet connection."));
        // Playback must have stopped: the static player no longer plays when ready.
        assertFalse(PoliceScanner.player.getPlayWhenReady());
        // The >= 0 check matters: if the lost message never appeared, indexOf would give -1, which
        // is below any index of the other message and would pass on its own.
        assertTrue(shown.toString(), shown.indexOf("Internet connection lost.") >= 0
                && shown.indexOf("Internet connection lost.") < shown.indexOf("No Internet connection."));

        // the app's wait for a network ends
        api = ApiStandIn.start();
        network(activity, true);
        // Recovery is expected only once the network is back, and it must reach the full first
        // screen as ScannerStart.firstScreenLoaded defines it.
        waitFor(() -> status(activity).equals("Ready") && ScannerStart.firstScreenLoaded(activity));
    }

    /**
     * Sets a connected Wi-Fi NetworkInfo on Robolectric's shadow of the ConnectivityManager, or
     * null to report no active network.
     */
    private static void network(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
