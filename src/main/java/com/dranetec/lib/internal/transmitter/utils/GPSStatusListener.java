/*
 * Tracks whether GPS currently has a fix by reacting to GPS status events, and reports a provider
 * name from that state. Started, stopped and unrecognised events clear the flag, a first-fix event
 * sets it, and satellite updates recompute it from the satellite list. getProvider reads the flag
 * last set by onGpsStatusChanged, so before any event it returns "non_gps".
 */
package com.dranetec.lib.internal.transmitter.utils;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.Iterator;

public class GPSStatusListener implements GpsStatus.Listener {

    /**
     * Starts false and is written only by onGpsStatusChanged.
     */
    private boolean gpsFix;
    private LocationManager locationManager;

    public GPSStatusListener(LocationManager locationManager){
        super();
        this.locationManager = locationManager;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // With no LocationManager every event is ignored and the flag keeps its last value.
        if(locationManager != null) {
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    gpsFix = false;
                    break;

                case GpsStatus.GPS_EVENT_STOPPED:
                    gpsFix = false;
                    break;

                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    gpsFix = true;
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // A fix exists if any satellite is used in it; an empty list leaves the state unchanged
                    Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                    Iterator<GpsSatellite> satI = satellites.iterator();
                    // The loop stops at the first satellite used in a fix, so [unused, used,
                    // unused] leaves the flag true.
                    while (satI.hasNext()) {
                        GpsSatellite gpsSat = satI.next();
                        if (gpsSat.usedInFix()) {
                            gpsFix = true;
                            // This leaves only the while loop; the break after the loop leaves the
                            // switch.
                            break;
                        } else {
                            gpsFix = false;
                        }
                    }
                    break;
                default:
                    gpsFix = false;
                    break;
            }
        }
    }

    public String getProvider(){
        if(gpsFix){
            return LocationManager.GPS_PROVIDER;
        }else{
            return "non_gps";
        }
    }

}
