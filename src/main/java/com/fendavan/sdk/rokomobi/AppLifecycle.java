package com.fendavan.sdk.rokomobi;

import android.app.Application;

/**
 * Tells listeners when the app goes to the foreground or the background.
 */
public class AppLifecycle {
	private static final RokoLifecycle lifecycle = new RokoLifecycle();
	private static Application application;

	/**
	 * Registers with the application once; later calls do nothing.
	 */
	public static synchronized void start(Application app) {
		if (application == null) {
			application = app;
			app.registerActivityLifecycleCallbacks(lifecycle);
		}
	}

	public static void addListener(RokoLifecycle.Callback callback) {
		lifecycle.callbacks.add(callback);
	}

	public static void removeListener(RokoLifecycle.Callback callback) {
		lifecycle.callbacks.remove(callback);
	}
}
