package com.dranetec.lib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the server says to show for an action.
 */
public class ActionDisplay implements Serializable {

    /**
     * e.g. "Leaving now", "On the way", "Arriving", "Arrived"
     */
    @SerializedName("status_text")
    private String statusText;

    /**
     * Seconds left until the expected place is reached
     */
    @SerializedName("duration_remaining")
    private Integer durationRemaining;

    /**
     * Metres left until the expected place is reached
     */
    @SerializedName("distance_remaining")
    private Integer distanceRemaining;

    /**
     * "km" or "mi"
     */
    @SerializedName("distance_unit")
    private String distanceUnit;

    /**
     * True once the action is completed and its summary is shown
     */
    @SerializedName("show_summary")
    private boolean showSummary;

    public String getStatusText() {
        return statusText;
    }

    public Integer getDurationRemaining() {
        return durationRemaining;
    }

    public Integer getDistanceRemaining() {
        return distanceRemaining;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public boolean isShowSummary() {
        return showSummary;
    }
}
