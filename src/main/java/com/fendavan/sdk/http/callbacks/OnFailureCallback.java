/*
 * Receives only the failure side of a result, typed by FAILURE.
 */
package com.fendavan.sdk.http.callbacks;

public interface OnFailureCallback<FAILURE> {
	void failure(FAILURE response);
}
