package com.fendavan.sdk.tools;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts the API server's UTC time stamps ("2020-05-01T13:45:00.000Z") and times of day.
 */
public class RokoTimeTools {
	private static final String TAG = "RokoTimeTools";
	private static final String TZ_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * Accepted by parseTZ, tried in this order.
	 */
	private static final String[] PARSE_PATTERNS = {TZ_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"};

	public static String toTZ(long time) {
		return format(TZ_PATTERN).format(new Date(time));
	}

	/**
	 * @return milliseconds since the epoch, or 0 for text in none of the accepted forms
	 */
	public static long parseTZ(String time) {
		for (String pattern : PARSE_PATTERNS) {
			try {
				return format(pattern).parse(time).getTime();
			} catch (ParseException ignored) {
			}
		}
		Log.w(TAG, "parseTZ: unknown time " + time);
		return 0;
	}

	/**
	 * @param time "HH:mm:ss"; missing or unreadable parts count as 0
	 * @return the time of day in milliseconds
	 */
	public static long parseHMS(String time) {
		String[] parts = time.trim().split(":");
		long seconds = 0;
		for (int i = 0; i < 3; i++) {
			seconds *= 60;
			if (i < parts.length) {
				try {
					seconds += Long.parseLong(parts[i].trim());
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return seconds * 1000;
	}

	private static SimpleDateFormat format(String pattern) {
		// SimpleDateFormat is not thread safe: one per call.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}
}
