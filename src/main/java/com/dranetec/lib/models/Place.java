/*
 * Gson-mapped place with a name, an address and a GeoJSON location. Name has only a setter here.
 * Serializable lets a Place travel inside Action.
 */
package com.dranetec.lib.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place on the tracking server: where an action is expected, started or completed.
 */
public class Place implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    /**
     * Filled from the nested "location" JSON object as a GeoJSONLocation.
     */
    @SerializedName("location")
    private GeoJSONLocation location;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GeoJSONLocation getLocation() {
        return location;
    }

    public void setLocation(GeoJSONLocation location) {
        this.location = location;
    }
}
