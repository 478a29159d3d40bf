/*
 * Runs on a background thread. It connects and wraps the connection in a ResponseStream, reporting
 * success when the code is in [200..400) and failure otherwise. Completion fires last in every
 * case.
 */
package com.fendavan.sdk.http;

import java.io.IOException;

class OpenStreamTask implements Runnable {
    final OpenStreamCall call;

    OpenStreamTask(OpenStreamCall call) {
        this.call = call;
    }

    @Override
    public void run() {
        // If connecting throws, completion still receives this empty stream, whose code is -1.
        ResponseStream responseStream = ResponseStream.EMPTY_RESPONSE_STREAM;

        try {
            call.connection = RokoHttp.connectionFactory.createConnection(call.request);
            call.connection.connect();
            responseStream = new ResponseStream(call.connection);
            if (!responseStream.hasError()) {
                call.success(responseStream);
            } else {
                call.failure("Error.");
            }
        } catch (IOException e) {
            call.failure(e.getMessage());
        } finally {
            call.doOnComplete(responseStream);
        }
    }
}
