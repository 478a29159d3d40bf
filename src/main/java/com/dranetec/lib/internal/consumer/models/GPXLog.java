package com.dranetec.lib.internal.consumer.models;

import java.util.Date;

/**
 * One timed location of a user: where the user was and when.
 */
public class GPXLog {

    private final double lat;
    private final double lng;
    private final Date date;

    public GPXLog(double lat, double lng, Date date) {
        this.lat = lat;
        this.lng = lng;
        this.date = date;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Date getDate() {
        return date;
    }
}
