package com.dranetec.lib.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Model class for GeoJSON location object
 */
public class GeoJSONLocation implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("coordinates")
    private double[] coordinates;

    /**
     * Instantiate GeoJSONLocation from latitude and longitude double values
     */
    public GeoJSONLocation(double latitude, double longitude) {
        this.type = "Point";
        // GeoJSON puts longitude first. For example, latitude 12.9 and longitude 77.6 are stored
        // as [77.6, 12.9].
        coordinates = new double[]{longitude, latitude};
    }

    /**
     * Instantiate GeoJSONLocation from Android {@link Location} object
     */
    public GeoJSONLocation(Location location) {
        // A null location leaves type and coordinates null. The coordinate getters then throw
        // NullPointerException.
        if (location != null) {
            this.type = "Point";
            coordinates = new double[]{location.getLongitude(), location.getLatitude()};
        }
    }

    /**
     * @return the type of GeoJSON location object
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets array of coordinates.
     * First value is longitude and second value is latitude
     *
     * @return coordinates array
     */
    public double[] getCoordinates() {
        return coordinates;
    }

    /**
     * The array is kept as given and must hold [longitude, latitude]; the getters read indexes 0
     * and 1.
     */
    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String toString() {
        return "GeoJSONLocation{" +
                "type='" + type + '\'' +
                ", coordinates=" + Arrays.toString(coordinates) +
                '}';
    }

    /**
     * Returns the latitude of the location.
     *
     * @return the latitude of the location.
     */
    public double getLatitude() {
        return coordinates[1];
    }

    /**
     * Returns the longitude of the location.
     *
     * @return the longitude of the location.
     */
    public double getLongitude() {
        return coordinates[0];
    }

    public LatLng getLatLng() {
        return new LatLng(coordinates[1], coordinates[0]);
    }

    /**
     * Returns formatted humanised construct for latLng
     *
     * @return formatted humanised construct for latLng eg. 32.0° N, 78.0° E
     */
    public String getDisplayString() {
        // The N and E labels are fixed, so southern or western values show as negatives, e.g.
        // -33.9° N. Values have one decimal, formatted in the default locale.
        return getCoordinates() == null ? null :
                String.format("%.1f° N, %.1f° E", getCoordinates()[1],
                        getCoordinates()[0]);
    }

    @Override
    public int hashCode() {
        // Hashes only what equals compares: the first two coordinates.
        return coordinates == null ? 0 : Arrays.hashCode(Arrays.copyOf(coordinates, 2));
    }

    /**
     * Compares only the first two coordinates, exactly, and ignores type. An instance with null
     * coordinates is equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj != null && obj.getClass() == getClass() &&
                coordinates != null) {

            GeoJSONLocation other = (GeoJSONLocation) obj;
            if (other.coordinates != null)
                return coordinates[0] == other.coordinates[0] &&
                        coordinates[1] == other.coordinates[1];
        }

        return false;
    }
}
