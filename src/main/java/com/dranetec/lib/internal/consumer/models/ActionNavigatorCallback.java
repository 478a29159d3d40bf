package com.dranetec.lib.internal.consumer.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Handed to ActionNavigator by whoever moves a user's marker on the map.
 */
public interface ActionNavigatorCallback {

    /**
     * Move the user's marker to latLng over timeDuration ms; latLngList is the whole decoded path.
     */
    void moveToLocationWithTimeInterval(String userID, List<LatLng> latLngList, LatLng latLng,
                                        long timeDuration);

    /**
     * The marker has reached latLng, the last location known.
     */
    void heroMarkerAnimationEnd(String userID, LatLng latLng);
}
