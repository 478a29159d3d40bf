package com.dranetec.lib.internal.consumer.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The timed locations of one user, oldest first, as last decoded from the server's polyline.
 */
public class GPXLogList {

    private List<GPXLog> timedLocations = new ArrayList<>();

    /**
     * Replaces the stored locations.
     */
    public void setTimedLocations(List<GPXLog> timedLocations) {
        this.timedLocations = new ArrayList<>(timedLocations);
    }

    /**
     * @return all stored locations
     */
    public List<GPXLog> getTimedLocations() {
        return timedLocations;
    }

    /**
     * @return the stored locations recorded strictly after date, in their order
     */
    public List<GPXLog> getGPXLogs(Date date) {
        List<GPXLog> gpxLogs = new ArrayList<>();
        for (GPXLog gpxLog : timedLocations) {
            if (gpxLog.getDate().after(date)) {
                gpxLogs.add(gpxLog);
            }
        }
        return gpxLogs;
    }
}
