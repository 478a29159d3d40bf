/*
 * Runs work on the main thread, at once or after a delay, through one shared Handler, and runs
 * background work on one shared cached thread pool.
 */
package com.fendavan.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
	 * them.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool reuses idle threads and starts new ones as needed, so background tasks do not
	 * wait behind each other.
	 */
	private static final ExecutorService background = Executors.newCachedThreadPool();

	public static void runOnUiThread(Runnable runnable) {
		uiHandler.post(runnable);
	}

	public static void runOnUiThreadWithDelay(Runnable runnable, long delayMillis) {
		uiHandler.postDelayed(runnable, delayMillis);
	}

	public static void runOnBackground(Runnable runnable) {
		background.execute(runnable);
	}
}
