/*
 * Lets a caller stop something it started, by calling stop.
 */
package com.fendavan.sdk.http.callbacks;

public interface StopHandle {
	void stop();
}
