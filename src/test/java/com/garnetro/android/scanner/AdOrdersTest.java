package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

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
        Set<String> orders = new HashSet<String>();
        // about one launch in five takes AdMob first: 200 launches miss it once in 10^19
        for (int i = 0; i < 200 && orders.size() < 2; i++) {
            ShadowLog.clear();
            Robolectric.buildActivity(PoliceScanner.class).create();
            final Dialog loading = ShadowDialog.getLatestDialog();
            ScannerStart.runUntil(() -> !loading.isShowing());
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(PoliceScanner.policeScannerDBG)) {
                if (log.msg.contains("ADS OPTION"))
                    orders.add(log.msg.contains("admob -> unity") ? "AdMob, then Unity" : "Unity, then AdMob");
            }
        }
        assertEquals(2, orders.size());
    }
}
