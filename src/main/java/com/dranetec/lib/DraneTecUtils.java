package com.dranetec.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import com.dranetec.lib.internal.common.util.HTTextUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Reads the SDK's configuration and the device state that tracking needs.
 */
public class DraneTecUtils {

    public static boolean isPublishableKeyConfigured(Context context) {
        return !HTTextUtils.isEmpty(DraneTec.getPublishableKey());
    }

    /**
     * Reads the Google Play services package from the package manager.
     *
     * @return ConnectionResult.SUCCESS when it is installed, enabled and at least the version the
     * SDK was built with; SERVICE_MISSING, SERVICE_DISABLED or SERVICE_VERSION_UPDATE_REQUIRED
     * otherwise
     */
    public static int isPlayServicesAvailable(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (packageInfo.applicationInfo != null && !packageInfo.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        if (packageInfo.versionCode < GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        return ConnectionResult.SUCCESS;
    }

    public static boolean isLocationPermissionAvailable(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true when the GPS or the network location provider is on
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = getLocationManager(context);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return true when both the GPS and the network location provider are on, as in the high
     * accuracy location mode
     */
    public static boolean isLocationAccuracyHigh(Context context) {
        LocationManager locationManager = getLocationManager(context);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
