package com.fendavan.sdk.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityUtils {
	private static final String TAG = "ActivityUtils";

	/**
	 * Starts the activity, from outside an activity in a new task. An intent that no activity
	 * handles is logged instead of thrown.
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "No activity for " + intent, e);
		}
	}
}
