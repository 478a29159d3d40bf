/*
 * Checks through ActivityManager whether any running process of this app is in the foreground, by
 * matching each process's name against the package name.
 */
package com.fendavan.sdk.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RokoTools {
	/**
	 * True while one of this app's processes runs in the foreground.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that counts as not being in the foreground.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process whose name equals the package name exactly is matched.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& packageName.equals(process.processName)) {
				return true;
			}
		}
		return false;
	}
}
