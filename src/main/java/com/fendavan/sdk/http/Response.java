package com.fendavan.sdk.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * Response is a representation of the HTTPResponse
 */
public class Response {
    /**
     * 5 * 1024 * 1024 = 5,242,880 characters. The limit is checked before each line, so the body
     * can go over it by up to one line.
     */
    public static final int RESPONSE_BODY_LIMIT = 5 * 1024 * 1024;

    private static final String APPLICATION_JSON = "application/json";

    /**
     * String representation of the HTTPResponse body
     */
    public String body = "";

    /**
     * code of <code>HTTPResponse</code>
     */
    public int code;
    private InputStream inputStream;

    /**
     * Creates Response from HttpUrlConnection
     *
     * @param connection to parse in {@link com.fendavan.sdk.http.Response}
     */
    public Response(HttpURLConnection connection) {
        try {
            code = connection.getResponseCode();

            // Codes outside [200, 400) are read from the error stream.
            if (hasError()) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            // Only JSON responses are read into body. Any other content type leaves body "" and
            // the stream unread.
            if (inputStream != null && connection.getContentType() != null &&
                    (connection.getContentType().toLowerCase().contains(APPLICATION_JSON))) {
                body = readBody(inputStream, Response.RESPONSE_BODY_LIMIT);
            }

        } catch (IOException e) {
            // A failed exchange, whether at getResponseCode or midway through the body, leaves
            // code 0, which hasError reports as an error.
            code = 0;
            e.printStackTrace();
        }
    }

    protected Response() {
        inputStream = new ByteArrayInputStream(new byte[0]);
        // -1 marks a response with no connection behind it.
        code = -1;
    }

    /**
     * Checks if Response has any errors
     *
     * @return true if response code is not in range [200..400)
     */
    public boolean hasError() {
        return (code < 200 || code >= 400);
    }

    protected String readBody(InputStream inputStream, int bodyLimit) throws IOException {
        // Uses the platform default charset. Line breaks are dropped from the result.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            if (result.length() >= bodyLimit) {
                break;
            }
            result.append(line);
        }

        return result.toString();
    }

    @Override
    public String toString() {
        return "body: " + body + "\n" +
                "code: " + code;
    }

    /**
     * @return input stream of the connection
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * @return Body length in bytes
     */
    public long getSize() {
        // Counts UTF-8 bytes of the decoded body, not the bytes received.
        return body.getBytes(Charset.forName("UTF-8")).length;
    }
}
