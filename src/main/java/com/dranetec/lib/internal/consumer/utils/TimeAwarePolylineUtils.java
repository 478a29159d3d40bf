package com.dranetec.lib.internal.consumer.utils;

import com.dranetec.lib.internal.consumer.models.GPXLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A time-aware polyline is Google's encoded polyline with a third value per point: latitude and
 * longitude times 1e5 and the Unix time in seconds, each stored as the difference from the point
 * before.
 */
public class TimeAwarePolylineUtils {

    /**
     * @return the points of the polyline in order; empty for a null or empty polyline
     */
    public static List<GPXLog> getDecodedPolyline(String polyline) {
        List<GPXLog> gpxLogs = new ArrayList<>();
        if (polyline == null) {
            return gpxLogs;
        }
        int[] index = {0};
        long lat = 0, lng = 0, time = 0;
        while (index[0] < polyline.length()) {
            lat += decodeValue(polyline, index);
            lng += decodeValue(polyline, index);
            time += decodeValue(polyline, index);
            gpxLogs.add(new GPXLog(lat / 1e5, lng / 1e5, new Date(time * 1000)));
        }
        return gpxLogs;
    }

    public static List<LatLng> getLatLngList(List<GPXLog> gpxLogs) {
        List<LatLng> latLngs = new ArrayList<>();
        for (GPXLog gpxLog : gpxLogs) {
            latLngs.add(new LatLng(gpxLog.getLat(), gpxLog.getLng()));
        }
        return latLngs;
    }

    /**
     * Reads one value from index[0] on: 5-bit chunks, least significant first, each plus 63, with
     * 0x20 set on all but the last; the lowest bit of the result is the sign (the rest inverted
     * when set). Moves index[0] past the value.
     */
    private static long decodeValue(String polyline, int[] index) {
        long result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = polyline.charAt(index[0]++) - 63;
            result |= (long) (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
    }
}
