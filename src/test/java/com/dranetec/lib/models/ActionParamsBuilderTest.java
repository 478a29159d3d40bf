/*
 * Checks the request body that ActionParamsBuilder builds. The result of build() is serialized
 * with Gson and compared as a JsonObject tree, so key order and the layout of the JSON text do not
 * matter. The test sets every field first, then shows that a place without coordinates and empty
 * metadata leave the earlier values unchanged, that the short-code flag appears only after it is
 * set, and that a null place removes expected_place.
 */
package com.dranetec.lib.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ActionParamsBuilderTest {

    /** Stand-in for a place the user picked */
    private static com.google.android.gms.location.places.Place googlePlace(final LatLng latLng, final String name) {
        // Only the coordinates and the name come from the arguments, and the address is always
        // null.
        return new com.google.android.gms.location.places.Place() {
            public LatLng getLatLng() { return latLng; }
            public CharSequence getAddress() { return null; }
            public CharSequence getName() { return name; }
        };
    }

    /**
     * Going through Gson both ways turns whatever build() returns into a JSON tree, with the field
     * names and values as they would be sent.
     */
    private static JsonObject json(ActionParamsBuilder builder) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(builder.build()), JsonObject.class);
    }

    @Test
    public void buildsTheRequestBodyOfAnAction() throws Exception {
        // Each setter returns the builder, which lets one chain set every field.
        ActionParamsBuilder builder = new ActionParamsBuilder().setUserId("u1").setExpectedPlaceId("p1")
                .setType("visit").setLookupId("order-7").setExpectedAt(new Date(1500000000000L))
                .setMetadata(new JSONObject("{\"order\": {\"items\": 3}}"))
                .setExpectedPlace(googlePlace(new LatLng(12.9, 77.6), "Depot"));
        // Gson's fromJson reads leniently, which lets the expected JSON keep single quotes.
        // LatLng(12.9, 77.6) comes out as coordinates [77.6, 12.9], longitude first. The date is
        // written in UTC with milliseconds, and the JSONObject metadata arrives as a nested
        // object.
        assertEquals(new Gson().fromJson(("{'user_id': 'u1', 'expected_place_id': 'p1', 'expected_place': {'name': 'Depot',"
                + " 'location': {'type': 'Point', 'coordinates': [77.6, 12.9]}}, 'type': 'visit', 'lookup_id': 'order-7',"
                + " 'expected_at': '2017-07-14T02:40:00.000Z', 'metadata': {'order': {'items': 3}}}"), JsonObject.class),
                json(builder));

        // A place without coordinates and empty metadata change nothing; the flag is sent once set
        builder.setExpectedPlace(googlePlace(null, "Nowhere")).setMetadata(new JSONObject()).setLookupIdAsShortCode();
        JsonObject request = json(builder);
        // The name is still Depot, because the place without coordinates was ignored.
        assertEquals("Depot", request.getAsJsonObject("expected_place").get("name").getAsString());
        // The empty JSONObject did not replace the earlier metadata.
        assertEquals(3, request.getAsJsonObject("metadata").getAsJsonObject("order").get("items").getAsInt());
        assertEquals(true, request.get("lookup_id_as_short_code").getAsBoolean());
        // Place here is this package's type, not the Google one. The cast picks that overload,
        // because a bare null would be ambiguous between the two setters.
        builder.setExpectedPlace((Place) null);
        assertFalse(json(builder).has("expected_place"));
    }
}
