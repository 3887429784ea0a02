/*
 * Launches PoliceScanner over and over and reads its debug log to learn which of the two ad orders
 * each launch took, checking that both orders occur and that an ad outcome closes the loading
 * dialog. Each pass clears ShadowLog first, so the "ADS OPTION" and "admob -> unity" lines it
 * reads belong only to that launch.
 */
package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import standin.ScannerStart;

/** Launch: whichever of the two random ad orders runs, an ad outcome dismisses the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdOrdersTest {

    @Test
    public void bothAdOrdersDismissTheLoadingDialog() throws Exception {
        // Holds the names of the orders seen; once it has both, the loop ends early.
        Set<String> orders = new HashSet<String>();
        // about one launch in five takes AdMob first: 200 launches miss it once in 10^19
        for (int i = 0; i < 200 && orders.size() < 2; i++) {
            ShadowLog.clear();
            Robolectric.buildActivity(PoliceScanner.class).create();
            final Dialog loading = ShadowDialog.getLatestDialog();
            // Waits on the dialog that was showing right after this launch's create, until it is
            // no longer showing.
            ScannerStart.runUntil(() -> !loading.isShowing());
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(PoliceScanner.policeScannerDBG)) {
                if (log.msg.contains("ADS OPTION"))
                    orders.add(log.msg.contains("admob -> unity") ? "AdMob, then Unity" : "Unity, then AdMob");
            }
        }
        assertEquals(2, orders.size());
    }

    @Test
    public void aUnityErrorWhileAdMobGoesFirstDropsTheLoadingDialog() {
        for (int i = 0; i < 200; i++) {
            ShadowLog.clear();
            PoliceScanner activity = Robolectric.buildActivity(PoliceScanner.class).create().get();
            // Only a launch logged as "admob -> unity" is used; other launches are skipped, for up
            // to 200 tries.
            if (ShadowLog.getLogsForTag(PoliceScanner.policeScannerDBG).stream().anyMatch(log -> log.msg.contains("admob -> unity"))) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // Calling the activity's Unity error callback directly acts as Unity failing to
                // initialize, and the dialog must be gone right after the call, with no looper run
                // between.
                activity.onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "initialize failed");
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                return;
            }
        }
        // Reached only if none of the 200 launches took AdMob first.
        fail("AdMob never went first");
    }
}
