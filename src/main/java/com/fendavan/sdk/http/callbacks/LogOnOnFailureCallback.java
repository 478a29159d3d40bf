package com.fendavan.sdk.http.callbacks;

import android.util.Log;

import com.fendavan.sdk.http.Response;

/**
 * Logs a failed response under the given tag.
 */
public class LogOnOnFailureCallback implements OnFailureCallback<Response> {
	private final String tag;

	public LogOnOnFailureCallback(String tag) {
		this.tag = tag;
	}

	@Override
	public void failure(Response response) {
		Log.e(tag, "Request failed: " + response);
	}
}
