/*
 * Checks that a GeoJSONLocation built from latitude and longitude equals one built from an android
 * Location with the same values. Both must store a GeoJSON Point with longitude first, and the
 * display string must be formatted as shown.
 */
package com.dranetec.lib.models;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class GeoJSONLocationTest {

    @Test
    public void buildsFromLatitudeLongitudeAndLocationWithLongitudeFirst() {
        Location location = new Location("gps");
        location.setLatitude(12.9);
        location.setLongitude(77.6);

        GeoJSONLocation fromValues = new GeoJSONLocation(12.9, 77.6);
        GeoJSONLocation fromLocation = new GeoJSONLocation(location);

        assertEquals("Point", fromLocation.getType());
        // A delta of 0 requires exact values, with longitude 77.6 stored before latitude 12.9.
        assertArrayEquals(new double[]{77.6, 12.9}, fromLocation.getCoordinates(), 0);
        assertEquals(12.9, fromValues.getLatLng().latitude, 0);
        assertEquals(fromValues, fromLocation);
        // Swapping the arguments gives a different point, so equality depends on the argument
        // order.
        assertNotEquals(fromValues, new GeoJSONLocation(77.6, 12.9));
        // The display string depends on the default locale, so the locale is fixed before the
        // comparison.
        Locale.setDefault(Locale.US);
        assertEquals("12.9° N, 77.6° E", fromValues.getDisplayString());
    }
}
