/*
 * Receives only the success side of a result, typed by SUCCESS.
 */
package com.fendavan.sdk.http.callbacks;

public interface OnSuccessCallback<SUCCESS> {
	void success(SUCCESS response);
}
