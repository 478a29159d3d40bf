/*
 * Gson adapter that writes each Date as text through RokoTimeTools.toTZ and reads it back through
 * RokoTimeTools.parseTZ, so both directions share one text format.
 */
package com.fendavan.sdk.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.fendavan.sdk.tools.RokoTimeTools;

import java.io.IOException;
import java.util.Date;

public class DateTypeAdapter extends TypeAdapter<Date> {

	@Override
	public void write(JsonWriter out, Date value) throws IOException {
		// The Date becomes its epoch milliseconds before formatting, so only that instant is kept.
		out.value(RokoTimeTools.toTZ(value.getTime()));
	}

	@Override
	public Date read(JsonReader in) throws IOException {
		return new Date(RokoTimeTools.parseTZ(in.nextString()));
	}

}
