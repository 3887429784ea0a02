package com.belmetix.mobile.webview.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** LocationHelper's cached fix, and the rules by which an update replaces it. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private Application app;
    private LocationManager manager;

    @Before
    public void forgetTheProcessWideHelper() throws Exception {
        for (String name : new String[] {"instance", "cachedLocation"}) {
            Field field = LocationHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void startCachesTheLastKnownFixThenBetterUpdatesUntilStopped() {
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 1000, 50));
        LocationHelper helper = LocationHelper.getInstance(app);
        helper.startLocationListener();
        assertEquals(1000, helper.getCachedLocation().getTime());

        update(fix("gps", 40000, 400));
        assertEquals(40000, helper.getCachedLocation().getTime());
        helper.stopUpdates();
        update(fix("gps", 90000, 5));
        assertEquals(40000, helper.getCachedLocation().getTime());
    }

    @Test
    public void updatesReplaceTheCachedFixByTimeAccuracyAndProvider() {
        LocationHelper helper = LocationHelper.getInstance(app);
        helper.startLocationListener();
        assertNull(helper.getCachedLocation());

        update(fix("network", 0, 100));
        assertEquals(0, helper.getCachedLocation().getTime());
        // within 30 s: newer and at most 200 m worse wins from the same provider only
        update(fix("network", 10000, 150));
        assertEquals(10000, helper.getCachedLocation().getTime());
        update(fix("gps", 15000, 300));
        assertEquals(10000, helper.getCachedLocation().getTime());
        // within 30 s: more accurate wins even when older
        update(fix("gps", 5000, 20));
        assertEquals(5000, helper.getCachedLocation().getTime());
        // GPS has its lock: network fixes within 30 s of its fix are ignored
        update(fix("network", 30000, 1));
        assertEquals(5000, helper.getCachedLocation().getTime());
        // more than 30 s older loses, more than 30 s newer wins
        update(fix("gps", -30000, 1));
        assertEquals(5000, helper.getCachedLocation().getTime());
        update(fix("gps", 40000, 900));
        assertEquals(40000, helper.getCachedLocation().getTime());
        // GPS fixes stop: a network fix more than 30 s later wins and ends the lock
        update(fix("network", 80000, 500));
        assertEquals(80000, helper.getCachedLocation().getTime());
        update(fix("network", 85000, 400));
        assertEquals(85000, helper.getCachedLocation().getTime());
    }

    private void update(Location location) {
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }
}
