/*
 * Checks that DateTypeAdapter, registered for Date on a Gson, writes a date as a UTC ISO 8601
 * string with milliseconds and reads it back to the same instant.
 */
package com.fendavan.sdk.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTypeAdapterTest {

    @Test
    public void writesAndReadsUtcTimeStamps() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        Date date = new Date(1588340700123L);

        assertEquals("\"2020-05-01T13:45:00.123Z\"", gson.toJson(date));
        assertEquals(date, gson.fromJson("\"2020-05-01T13:45:00.123Z\"", Date.class));
        // A string without a fraction of a second is still accepted, and its milliseconds read as
        // zero.
        assertEquals(new Date(1588340700000L), gson.fromJson("\"2020-05-01T13:45:00Z\"", Date.class));
    }
}
