/*
 * Checks which provider GPSStatusListener reports as GPS status events arrive: "non_gps" before a
 * first fix, GPS after it, no change on a satellite status event with no satellites reported, and
 * "non_gps" again once GPS stops. A listener built with a null LocationManager stays at "non_gps"
 * even after a first-fix event. The LocationManager comes from the application that Robolectric
 * provides.
 */
package com.dranetec.lib.internal.transmitter.utils;

import android.compat.Compatibility;
import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GPSStatusListenerTest {

    @Test
    public void reportsGpsOnlyWhileAFixIsHeld() {
        // The app targets SDK 28, where GpsStatus still answers; the SDK 35 host blocks it by default.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.emptySet(), Collections.singleton(LocationManager.BLOCK_GPS_STATUS_USAGE)));
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        GPSStatusListener listener = new GPSStatusListener(locationManager);
        // A new listener starts with "non_gps" before it has seen any event.
        assertEquals("non_gps", listener.getProvider());
        listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        assertEquals(LocationManager.GPS_PROVIDER, listener.getProvider());
        // no satellites reported: the fix stays
        listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        assertEquals(LocationManager.GPS_PROVIDER, listener.getProvider());
        listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals("non_gps", listener.getProvider());

        // The same first-fix event that switched the other listener to GPS leaves this one at
        // "non_gps".
        GPSStatusListener withoutManager = new GPSStatusListener(null);
        withoutManager.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
        assertEquals("non_gps", withoutManager.getProvider());
    }

    /**
     * This runs even when an assertion fails, so the override that disables the blocking change
     * does not carry over to later tests in the same run.
     */
    @After
    public void clearOverrides() {
        Compatibility.clearOverrides();
    }
}
