package com.fendavan.sdk.http;

/**
 * Result of RokoHttp.send: success for 200 and 201, failure for other codes except 3xx.
 */
public interface ResponseCallback {
	void success(Response response);

	void failure(Response response);
}
