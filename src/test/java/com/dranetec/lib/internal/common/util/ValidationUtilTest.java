/*
 * Tests ValidationUtil's checks against Robolectric's device: a missing user id or publishable
 * key, missing Google Play services, the location providers and permission, and network
 * connectivity. locationError runs the location check, which this test shows also reports
 * configuration and Play services errors, and verifies that the callback heard the error type and
 * the event callback heard the message, in that order. The key and the user id are static on
 * DraneTec, so each step sets them in the state the next check needs.
 */
package com.dranetec.lib.internal.common.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.dranetec.lib.DraneTec;
import com.dranetec.lib.callbacks.DraneTecCallback;
import com.dranetec.lib.callbacks.DraneTecEventCallback;
import com.dranetec.lib.models.DraneTecError.Type;
import com.dranetec.lib.models.ErrorResponse;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Records the callbacks in order: the callback adds the error type and the event callback adds
     * the message, so locationError can tell which callback got what.
     */
    private final List<String> heard = new ArrayList<>();
    private final DraneTecCallback callback = new DraneTecCallback() {
        @Override
        public void onError(ErrorResponse errorResponse) {
            heard.add("callback " + errorResponse.getErrorType());
        }
    };
    private final DraneTecEventCallback eventCallback = new DraneTecEventCallback() {
        @Override
        public void onError(ErrorResponse errorResponse) {
            heard.add("event " + errorResponse.getErrorMessage());
        }
    };

    /** Runs the location check and returns the error type it gives, after checking both callbacks heard it. */
    private Type locationError() {
        // Cleared so that only this run's callbacks are compared.
        heard.clear();
        ErrorResponse error = ValidationUtil.getLocationServicesValidationError(context, callback, eventCallback);
        if (error == null) {
            assertEquals(0, heard.size());
            return null;
        }
        assertEquals(List.of("callback " + error.getErrorType(), "event " + error.getErrorMessage()), heard);
        return error.getErrorType();
    }

    @Test
    public void eachCheckReportsTheErrorOfTheConfigurationAndDevice() {
        // With both missing, the user id is reported, so the user id is checked before the key.
        DraneTec.setPublishableKey(null);
        DraneTec.setUserId(null);
        assertEquals(Type.USER_ID_NOT_CONFIGURED, locationError());
        // getValidationError works with both callbacks null and still returns the error.
        assertEquals("User id not configured", ValidationUtil.getValidationError(context, null, null).getErrorMessage());
        DraneTec.setUserId("me");
        assertEquals(Type.PUBLISHABLE_KEY_NOT_CONFIGURED, locationError());
        assertEquals("Publishable key not configured",
                ValidationUtil.getValidationError(context, null, eventCallback).getErrorMessage());
        DraneTec.setPublishableKey("pk_test");
        // With both set, the plain check passes, but the location check still fails next on Play
        // services.
        assertNull(ValidationUtil.getValidationError(context, callback, eventCallback));

        // Play services: missing, then installed in the version the SDK needs
        assertEquals(Type.PLAY_SERVICES_UNAVAILABLE, locationError());
        // A package under Play services' name, with exactly the version code the client library
        // requires, makes the availability check pass.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        playServices.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(context.getPackageManager()).installPackage(playServices);
        assertNull(ValidationUtil.getPlayServicesValidationError(context, callback, eventCallback));

        // Location: the last failing check wins
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager location = shadowOf(locationManager);
        // With both providers off, the error is low accuracy.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(Type.LOCATION_SETTINGS_LOW_ACCURACY, locationError());
        // Enabling only the network provider still gives low accuracy, so GPS is required.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(Type.LOCATION_SETTINGS_LOW_ACCURACY, locationError());
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With both providers on, the missing location permission is what remains.
        assertEquals(Type.PERMISSIONS_NOT_REQUESTED, locationError());
        // Granting fine location clears the last location error.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(locationError());

        // Network: connectivity, then the key; the user id is not needed
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty user id does not fail the network check.
        DraneTec.setUserId("");
        assertNull(ValidationUtil.getNetworkCallValidationError(context, callback, eventCallback));
        // Having no active network makes connectivity fail.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        heard.clear();
        // With a null event callback, only the plain callback hears the error.
        assertEquals(Type.NETWORK_CONNECTIVITY_ERROR,
                ValidationUtil.getNetworkCallValidationError(context, callback, null).getErrorType());
        assertEquals(List.of("callback NETWORK_CONNECTIVITY_ERROR"), heard);
        // Both connectivity and the key now fail, and the message is about the network.
        DraneTec.setPublishableKey("");
        assertEquals("No network connection",
                ValidationUtil.getNetworkCallValidationError(context, null, null).getErrorMessage());
    }
}
