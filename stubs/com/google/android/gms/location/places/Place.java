// Stand-in for Google Play services' Place (play-services-places is not served): the members that
// ActionParamsBuilder reads from a place the user picked.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();

    CharSequence getAddress();

    CharSequence getName();
}
