package com.dranetec.lib.models;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dranetec.lib.internal.common.util.DateTimeUtility;

import java.util.Date;

import org.json.JSONObject;

/**
 * Fluent builder: every setter returns this so calls chain. Fields never set stay null and are
 * passed to ActionParams as null.
 */
public class ActionParamsBuilder {

    private String userId;
    private String expectedPlaceId;
    private Place expectedPlace;
    private String lookupId;
    private String type;
    private String expectedAt;
    private JsonObject metadata;
    private Boolean lookupIdAsShortCode;
    public ActionParamsBuilder() { }

    /**
     * @param userId id of the user for the action
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * @param expectedPlaceId Id of the place
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setExpectedPlaceId(String expectedPlaceId) {
        this.expectedPlaceId = expectedPlaceId;
        return this;
    }

    /**
     * @param googlePlace google place object
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setExpectedPlace(@NonNull com.google.android.gms.location.places.Place googlePlace) {
        // A Google place without coordinates is ignored and any place set earlier is kept. Address
        // and name become strings, or null when absent.
        if (googlePlace.getLatLng() != null) {
            Place place = new Place();
            place.setLocation(new GeoJSONLocation(googlePlace.getLatLng().latitude, googlePlace.getLatLng().longitude));
            place.setAddress(googlePlace.getAddress() != null ? googlePlace.getAddress().toString() : null);
            place.setName(googlePlace.getName() != null ? googlePlace.getName().toString() : null);
            this.expectedPlace = place;
        }
        return this;
    }

    /**
     * @param expectedPlace place object
     * @return ActionParamsBuilder
     * */
    public ActionParamsBuilder setExpectedPlace(Place expectedPlace) {
        // Replaces any place set before, including one built from a Google place; passing null
        // clears it.
        this.expectedPlace = expectedPlace;
        return this;
    }

    /**
     * @param type type of the action
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setType(@NonNull String type) {
        this.type = type;
        return this;
    }

    /**
     * @param lookupId lookup id for the action
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setLookupId(@NonNull String lookupId) {
        this.lookupId = lookupId;
        return this;
    }

    /**
     * @param expectedAt Date expected action completion time
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setExpectedAt(@NonNull Date expectedAt) {
        // Kept as the formatted string from DateTimeUtility, not as a Date.
        this.expectedAt = DateTimeUtility.getFormattedTime(expectedAt);
        return this;
    }

    /**
     * @param metadata extra parameter about the action in a JSON
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setMetadata(@NonNull JSONObject metadata) {
        // An empty JSON object leaves metadata as it was. Otherwise the org.json object is turned
        // into a Gson JsonObject by reparsing its text.
        if(metadata.length() > 0) {
            JsonParser parser = new JsonParser();
            this.metadata = (JsonObject) parser.parse(metadata.toString());
        }
        return this;
    }

    /**
     * Marks the lookup id to be used as a short code.
     * @return ActionParamsBuilder
     */
    public ActionParamsBuilder setLookupIdAsShortCode() {
        // Stays null, not false, until this is called.
        this.lookupIdAsShortCode = true;
        return this;
    }

    public ActionParams build(){
        return new ActionParams(userId, expectedPlaceId, expectedPlace, type, lookupId, expectedAt, metadata, lookupIdAsShortCode);
    }
}
