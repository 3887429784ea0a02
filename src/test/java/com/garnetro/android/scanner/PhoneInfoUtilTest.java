/*
 * Checks PhoneInfoUtil against Robolectric's shadow TelephonyManager, setting each value on the
 * shadow before it is read.
 */
package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's number and device id from the TelephonyManager. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoUtilTest {

    @Test
    public void readsTheNumberItsLastNineDigitsReversedAndTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, since reading the line number and device id needs READ_PHONE_STATE.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("555-123-4567");
        shadowOf(telephony).setDeviceId("356938035643809");

        // One instance serves the whole test, so the later number changes require it to read the
        // TelephonyManager on each call.
        PhoneInfoUtil info = new PhoneInfoUtil(app);
        assertEquals("555-123-4567", info.getNum());
        // Only digits count: 5551234567 keeps its last nine, 551234567, which reversed give
        // 765432155.
        assertEquals("765432155", info.getNumLast9Stripped());
        assertEquals("356938035643809", info.getPhoneID());

        // fewer than nine digits come back whole, and no number gives none
        shadowOf(telephony).setLine1Number("555-1234");
        // The seven digits 5551234 are all kept, then reversed.
        assertEquals("4321555", info.getNumLast9Stripped());
        shadowOf(telephony).setLine1Number(null);
        assertNull(info.getNumLast9Stripped());
    }
}
