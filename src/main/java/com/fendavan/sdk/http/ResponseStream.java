/*
 * Response for streamed content. The parent constructor takes the code and the connection's
 * stream, readBody is overridden so the body stays empty, and getSize reports Content-Length
 * instead.
 */
package com.fendavan.sdk.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * @see OpenStreamCall
 */
public class ResponseStream extends Response {
    public static final String CONTENT_LENGTH = "Content-Length";

    public static final ResponseStream EMPTY_RESPONSE_STREAM = new ResponseStream();
    private InputStream inputStream;
    private long size = 0;

    private ResponseStream() {
    }

    public ResponseStream(HttpURLConnection connection) {
        super(connection);

        try {
            // A missing header gives null, which parseLong rejects, leaving size 0.
            size = Long.parseLong(connection.getHeaderField(CONTENT_LENGTH));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    protected String readBody(InputStream inputStream, int bodyLimit) throws IOException {
        return "";
    }
}
