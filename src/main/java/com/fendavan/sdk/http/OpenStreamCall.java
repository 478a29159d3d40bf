/*
 * Call that opens a response stream on a background thread. The task stores the connection here,
 * so stop can disconnect it while the request is in flight.
 */
package com.fendavan.sdk.http;

import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.tools.ThreadUtils;

import java.net.HttpURLConnection;

final class OpenStreamCall extends Call<ResponseStream, String> {
    HttpURLConnection connection;

    OpenStreamCall(Request request) {
        super(request);
    }

    @Override
    public void stop() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    void execute() {
        ThreadUtils.runOnBackground(new OpenStreamTask(this));
    }
}
