package com.dranetec.lib.internal.common.util;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.dranetec.lib.DraneTec;
import com.dranetec.lib.DraneTecUtils;
import com.dranetec.lib.callbacks.DraneTecCallback;
import com.dranetec.lib.callbacks.DraneTecEventCallback;
import com.dranetec.lib.internal.common.logging.HTLog;
import com.dranetec.lib.models.ErrorResponse;
import com.dranetec.lib.models.DraneTecError;

/**
 * Each check reports at most one error. It passes that error to both optional callbacks, logs it
 * and returns it, so a non-null result means the callbacks have already been notified.
 */
public class ValidationUtil {
    private static final String TAG = ValidationUtil.class.getSimpleName();

    /**
     * Get publishable key user id error
     *
     * @param context       Context
     * @param callback      DraneTec Callback
     * @param eventCallback DraneTec EventCallback
     * @return Returns errorResponse after calling the callbacks. Returns null if no error is found.
     */
    public static ErrorResponse getValidationError(Context context, @Nullable DraneTecCallback callback, @Nullable DraneTecEventCallback eventCallback) {
        ErrorResponse errorResponse = null;
        if (!DraneTecUtils.isPublishableKeyConfigured(context)) {
            errorResponse = new ErrorResponse(DraneTecError.Type.PUBLISHABLE_KEY_NOT_CONFIGURED);
        }

        // This runs even when the key check failed, so if both the key and the user id are
        // missing, only the user id error is reported.
        if (HTTextUtils.isEmpty(DraneTec.getUserId())) {
            errorResponse = new ErrorResponse(DraneTecError.Type.USER_ID_NOT_CONFIGURED);
        }

        if (errorResponse != null) {
            if (null != callback) {
                callback.onError(errorResponse);
            }
            if (null != eventCallback) {
                eventCallback.onError(errorResponse);
            }

            HTLog.e(TAG, errorResponse.getErrorMessage());
        }

        return errorResponse;
    }

    /**
     * Get Play services error
     *
     * @param context       Context
     * @param callback      DraneTec Callback
     * @param eventCallback DraneTec EventCallback
     * @return Returns errorResponse after calling the callbacks. Returns null if no error is found.
     */
    public static ErrorResponse getPlayServicesValidationError(Context context, @Nullable DraneTecCallback callback, @Nullable DraneTecEventCallback eventCallback) {
        ErrorResponse errorResponse = getValidationError(context, callback, eventCallback);

        // Any error from getValidationError was already sent to the callbacks there, so skipping
        // this block keeps every error reported once.
        if (errorResponse == null) {
            if (DraneTecUtils.isPlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                errorResponse = new ErrorResponse(DraneTecError.Type.PLAY_SERVICES_UNAVAILABLE);
            }

            if (errorResponse != null) {
                if (null != callback) {
                    callback.onError(errorResponse);
                }
                if (null != eventCallback) {
                    eventCallback.onError(errorResponse);
                }

                HTLog.e(TAG, errorResponse.getErrorMessage());
            }
        }

        return errorResponse;
    }

    /**
     * Get location services error
     *
     * @param context       Context
     * @param callback      DraneTec Callback
     * @param eventCallback DraneTec EventCallback
     * @return Returns errorResponse after calling the callbacks. Returns null if no error is found.
     */
    public static ErrorResponse getLocationServicesValidationError(Context context, @Nullable DraneTecCallback callback, @Nullable DraneTecEventCallback eventCallback) {
        // Key, user id and Play services checks come first and take precedence over any location
        // error.
        ErrorResponse errorResponse = getPlayServicesValidationError(context, callback, eventCallback);

        if (errorResponse == null) {
            if (!DraneTecUtils.isLocationPermissionAvailable(context)) {
                errorResponse = new ErrorResponse(DraneTecError.Type.PERMISSIONS_NOT_REQUESTED);
            }

            // Each failing check replaces the error set before it, so the last one wins. Low
            // accuracy beats disabled settings, which beats a missing permission.
            if (!DraneTecUtils.isLocationEnabled(context)) {
                errorResponse = new ErrorResponse(DraneTecError.Type.LOCATION_SETTINGS_DISABLED);
            }

            if (!DraneTecUtils.isLocationAccuracyHigh(context)) {
                errorResponse = new ErrorResponse(DraneTecError.Type.LOCATION_SETTINGS_LOW_ACCURACY);
            }

            if (errorResponse != null) {
                if (null != callback) {
                    callback.onError(errorResponse);
                }
                if (null != eventCallback) {
                    eventCallback.onError(errorResponse);
                }

                HTLog.e(TAG, errorResponse.getErrorMessage());
            }
        }

        return errorResponse;
    }

    /**
     * Get Network call error
     *
     * @param context       Context
     * @param callback      DraneTec Callback
     * @param eventCallback DraneTec EventCallback
     * @return Returns errorResponse after calling the callbacks. Returns null if no error is found.
     */
    public static ErrorResponse getNetworkCallValidationError(Context context, @Nullable DraneTecCallback callback, @Nullable DraneTecEventCallback eventCallback) {
        // Only the key and connectivity are checked here, so a missing user id does not fail a
        // network call.
        ErrorResponse errorResponse = null;

        if (!DraneTecUtils.isPublishableKeyConfigured(context)) {
            errorResponse = new ErrorResponse(DraneTecError.Type.PUBLISHABLE_KEY_NOT_CONFIGURED);
        }

        // When both checks fail, the connectivity error replaces the key error.
        if (!DraneTecUtils.isInternetConnected(context)) {
            errorResponse = new ErrorResponse(DraneTecError.Type.NETWORK_CONNECTIVITY_ERROR);
        }

        if (errorResponse != null) {
            if (null != callback) {
                callback.onError(errorResponse);
            }
            if (null != eventCallback) {
                eventCallback.onError(errorResponse);
            }
            HTLog.e(TAG, errorResponse.getErrorMessage());
        }

        return errorResponse;
    }

    /**
     * Validate the location object and return the same if both coordinates are non-zero, else return null.
     *
     * @param location Location object
     * @return Location location
     */
    public static Location getValidatedLocation(Location location) {
        // Either coordinate equal to exactly 0 rejects the whole location. A fix with latitude 0.0
        // or longitude 0.0 therefore returns null, even if the other coordinate is valid.
        if (location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
            return null;
        }

        return location;
    }
}
