package com.dranetec.lib.internal.consumer.utils;

import com.dranetec.lib.models.Action;
import com.dranetec.lib.models.Place;

public class ActionUtils {

    /**
     * @return address of the place where the action was completed, or null when unknown
     */
    public static String getCompletedPlaceAddress(Action action) {
        return getAddress(action.getCompletedPlace());
    }

    /**
     * @return address of the place where the action was started, or null when unknown
     */
    public static String getStartedPlaceAddress(Action action) {
        return getAddress(action.getStartedPlace());
    }

    private static String getAddress(Place place) {
        return place != null ? place.getAddress() : null;
    }
}
