package com.fendavan.sdk.rokomobi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities: the first start brings the app to the foreground, the
 * last stop sends it to the background.
 */
public class RokoLifecycle implements Application.ActivityLifecycleCallbacks {

	public interface Callback {
		void appForeground();

		void appBackground();
	}

	final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
	private int startedActivities;

	@Override
	public void onActivityStarted(Activity activity) {
		if (startedActivities++ == 0) {
			for (Callback callback : callbacks) {
				callback.appForeground();
			}
		}
	}

	/**
	 * Activities started before this object was registered are not counted, so their stops are
	 * ignored.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		if (startedActivities > 0 && --startedActivities == 0) {
			for (Callback callback : callbacks) {
				callback.appBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
