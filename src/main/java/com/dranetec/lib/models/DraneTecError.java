package com.dranetec.lib.models;

/**
 * Errors the SDK reports to its callbacks, each with the message shown for it.
 */
public class DraneTecError {

    public enum Type {
        PUBLISHABLE_KEY_NOT_CONFIGURED("Publishable key not configured"),
        USER_ID_NOT_CONFIGURED("User id not configured"),
        PLAY_SERVICES_UNAVAILABLE("Google Play services unavailable"),
        PERMISSIONS_NOT_REQUESTED("Location permission not granted"),
        LOCATION_SETTINGS_DISABLED("Location settings disabled"),
        LOCATION_SETTINGS_LOW_ACCURACY("Location mode is not set to high accuracy"),
        NETWORK_CONNECTIVITY_ERROR("No network connection");

        final String message;

        Type(String message) {
            this.message = message;
        }
    }
}
