/*
 * Gson fills every field from the JSON key named in its @SerializedName. With only getters, values
 * come from deserialization and stay as they were read. ExpandedUser inherits all of it.
 */
package com.dranetec.lib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A user of the tracking service.
 */
public class User implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    /**
     * URL of the profile photo
     */
    @SerializedName("photo")
    private String photo;

    /**
     * Latest known position, as a GeoJSON object.
     */
    @SerializedName("last_location")
    private GeoJSONLocation lastLocation;

    /**
     * Time of the user's last heartbeat, converted to a Date by Gson.
     */
    @SerializedName("last_heartbeat_at")
    private Date lastHeartbeatAt;

    @SerializedName("display")
    private UserDisplay display;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public GeoJSONLocation getLastLocation() {
        return lastLocation;
    }

    public Date getLastHeartbeatAt() {
        return lastHeartbeatAt;
    }

    public UserDisplay getDisplay() {
        return display;
    }
}
