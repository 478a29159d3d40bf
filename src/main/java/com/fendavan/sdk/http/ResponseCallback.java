package com.fendavan.sdk.http;

/**
 * Result of RokoHttp.send: success for 200 and 201, failure for every other code.
 */
public interface ResponseCallback {
	void success(Response response);

	void failure(Response response);
}
