/*
 * Holds the create-action fields, each set once by the constructor and mapped by @SerializedName
 * to its JSON key. No getters are declared, so the values are read only by serializing the object.
 */
package com.dranetec.lib.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a request that creates an action; built by ActionParamsBuilder and sent as JSON.
 */
public class ActionParams {

    @SerializedName("user_id")
    private final String userId;

    @SerializedName("expected_place_id")
    private final String expectedPlaceId;

    @SerializedName("expected_place")
    private final Place expectedPlace;

    @SerializedName("type")
    private final String type;

    @SerializedName("lookup_id")
    private final String lookupId;

    /**
     * Carried as a String, not a Date, so its text goes out exactly as given.
     */
    @SerializedName("expected_at")
    private final String expectedAt;

    /**
     * Arbitrary JSON is passed through as a JsonObject tree.
     */
    @SerializedName("metadata")
    private final JsonObject metadata;

    /**
     * Boxed, so it may be left null rather than forced to false.
     */
    @SerializedName("lookup_id_as_short_code")
    private final Boolean lookupIdAsShortCode;

    public ActionParams(String userId, String expectedPlaceId, Place expectedPlace, String type,
                        String lookupId, String expectedAt, JsonObject metadata,
                        Boolean lookupIdAsShortCode) {
        this.userId = userId;
        this.expectedPlaceId = expectedPlaceId;
        this.expectedPlace = expectedPlace;
        this.type = type;
        this.lookupId = lookupId;
        this.expectedAt = expectedAt;
        this.metadata = metadata;
        this.lookupIdAsShortCode = lookupIdAsShortCode;
    }
}
