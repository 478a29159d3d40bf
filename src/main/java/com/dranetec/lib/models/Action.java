package com.dranetec.lib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An action of a tracked user, e.g. a trip to a place, as the tracking server sends it.
 */
public class Action implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("expected_place")
    private Place expectedPlace;

    @SerializedName("started_place")
    private Place startedPlace;

    @SerializedName("completed_place")
    private Place completedPlace;

    @SerializedName("started_at")
    private Date startedAt;

    @SerializedName("completed_at")
    private Date completedAt;

    /**
     * Metres travelled so far
     */
    @SerializedName("distance")
    private Double distance;

    @SerializedName("display")
    private ActionDisplay actionDisplay;

    public String getId() {
        return id;
    }

    public Place getExpectedPlace() {
        return expectedPlace;
    }

    public Place getStartedPlace() {
        return startedPlace;
    }

    public Place getCompletedPlace() {
        return completedPlace;
    }

    public Double getDistance() {
        return distance;
    }

    public ActionDisplay getActionDisplay() {
        return actionDisplay;
    }

    public String getDistanceUnit() {
        return actionDisplay != null ? actionDisplay.getDistanceUnit() : null;
    }

    /**
     * @return time from start until completion, or until now while the action runs; 0 before it
     * starts
     */
    public long getCurrentDurationInMilliSeconds() {
        if (startedAt == null) {
            return 0;
        }
        Date end = completedAt != null ? completedAt : new Date();
        return end.getTime() - startedAt.getTime();
    }

    public String getActionStartTimeDisplayString() {
        return getTimeDisplayString(startedAt);
    }

    public String getActionEndTimeDisplayString() {
        return getTimeDisplayString(completedAt);
    }

    /**
     * Time of day in the device's time zone, e.g. 5:07 PM; empty when unknown
     */
    private static String getTimeDisplayString(Date date) {
        return date == null ? "" : new SimpleDateFormat("h:mm a", Locale.US).format(date);
    }

    /**
     * Actions are the same when their ids are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof Action && id != null && id.equals(((Action) obj).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
