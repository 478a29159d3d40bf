/*
 * Called once a request completes, with its raw response.
 */
package com.fendavan.sdk.http.callbacks;

import com.fendavan.sdk.http.Response;

public interface OnCompleteCallback {
	void onComplete(Response response);
}
