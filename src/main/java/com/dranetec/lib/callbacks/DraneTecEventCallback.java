package com.dranetec.lib.callbacks;

import com.dranetec.lib.models.ErrorResponse;

/**
 * Handed in by the app to hear of the SDK's events; told of any error the SDK meets.
 */
public interface DraneTecEventCallback {

    void onError(ErrorResponse errorResponse);
}
