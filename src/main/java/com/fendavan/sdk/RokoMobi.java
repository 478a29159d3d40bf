package com.fendavan.sdk;

import android.app.Application;
import android.content.Context;

import com.fendavan.sdk.analytics.RokoLogger;
import com.fendavan.sdk.http.RokoHeadersApplier;
import com.fendavan.sdk.http.RokoHttp;
import com.fendavan.sdk.rokomobi.AppLifecycle;
import com.fendavan.sdk.rokomobi.Settings;

/**
 * Entry of the SDK: start it once before any other call.
 */
public class RokoMobi {
	private static RokoMobi instance;

	public final Settings settings;
	private final Context applicationContext;

	public interface CallbackStart {
		void start();
	}

	private RokoMobi(Context applicationContext) {
		this.applicationContext = applicationContext;
		settings = new Settings(applicationContext);
	}

	/**
	 * Sets the SDK up on the first call: settings, request headers, app lifecycle and analytics.
	 * Every call then runs the callback at once.
	 */
	public static void start(Context context, CallbackStart callback) {
		synchronized (RokoMobi.class) {
			if (instance == null) {
				Context applicationContext = context.getApplicationContext();
				instance = new RokoMobi(applicationContext);
				RokoHttp.setHeadersApplier(new RokoHeadersApplier());
				AppLifecycle.start((Application) applicationContext);
				RokoLogger.start();
			}
		}
		if (callback != null) {
			callback.start();
		}
	}

	public static RokoMobi getInstance() {
		return instance;
	}

	public static Settings getSettings() {
		return instance.settings;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
}
