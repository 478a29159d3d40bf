package com.dranetec.lib.callbacks;

import com.dranetec.lib.models.ErrorResponse;

/**
 * Handed in by the app with a request; told of any error that stops the request.
 */
public interface DraneTecCallback {

    void onError(ErrorResponse errorResponse);
}
