package com.dranetec.lib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the server says to show for a user.
 */
public class UserDisplay implements Serializable {

    /**
     * Metres per second
     */
    @SerializedName("speed")
    private Float speed;

    /**
     * Battery level in percent
     */
    @SerializedName("battery")
    private Integer battery;

    public Float getSpeed() {
        return speed;
    }

    public Integer getBattery() {
        return battery;
    }
}
