/*
 * Receives a request's outcome as a typed success or failure object.
 */
package com.fendavan.sdk.http.callbacks;

public interface Callback<SUCCESS, FAILURE> {
	void success(SUCCESS response);

	void failure(FAILURE response);
}
