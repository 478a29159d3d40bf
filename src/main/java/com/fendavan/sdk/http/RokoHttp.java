package com.fendavan.sdk.http;

import android.util.Log;

import com.fendavan.sdk.http.callbacks.StopHandle;
import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.http.request.RequestMethod;
import com.fendavan.sdk.tools.ThreadUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Standard HTTP client aimed to work with SDK HTTP requests
 */
public class RokoHttp {
    private static final String TAG = "RokoHttp";
    /**
     * The leading digit of 3xx status codes, compared with code / 100.
     */
    private static final int REDIRECT = 3;

    /**
     * Package-private so that OpenStreamTask opens connections through the same factory.
     */
    static DefaultRokoHttpConnectionFactory connectionFactory = new DefaultRokoHttpConnectionFactory();
    static DefaultRequestWrapper requestWrapper = new DefaultRequestWrapper();
    private static DefaultHeadersApplier headersApplier = new DefaultHeadersApplier();
    /**
     * Returned when no connection could be created. Nothing is sent, and the callback gets a
     * failure with code -1.
     */
    private static final StopHandle EMPTY_STOP_HANDLE = new StopHandle() {
        @Override
        public void stop() {
        }
    };

    /**
     * Request wrapper aimed to wrap connection process.<br>
     * Useful if we should to interfere with the request at specific point.
     */
    public static class DefaultRequestWrapper {
        /**
         * Replacements must call runnable.run(), or the request is never sent.
         */
        public void wrap(Request request, Runnable runnable) {
            runnable.run();
        }
    }

    /**
     * Headers request Applier aimed to add headers to {@link com.fendavan.sdk.http.request.Request}.
     */
    public static class DefaultHeadersApplier {
        public Request apply(Request request) {
            return request;
        }
    }

    /**
     * Connection Factory, used for connection purpose. Useful to interfere with connection process
     */
    public static class DefaultRokoHttpConnectionFactory {
        public HttpURLConnection createConnection(Request request) throws IOException {
            URL connectionUrl = new URL(request.url);
            HttpURLConnection connection = (HttpURLConnection) connectionUrl.openConnection();
            return connection;
        }
    }

    public static void setRequestWrapper(DefaultRequestWrapper wrapper) {
        requestWrapper = wrapper;
    }

    public static void setHeadersApplier(DefaultHeadersApplier applier) {
        headersApplier = applier;
    }

    /**
     * Sends HTTP Request and Response to server
     * with passed HTTP Request data and notifies about completion
     *
     * @param request  HTTPRequest to be executed
     * @param callback to be notified when request completed
     * @return {@link StopHandle} which produces possibility to immediately break the Request.
     */
    public static StopHandle send(final Request request, final ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            // Runs on the caller thread. Only opening the connection object happens here, not the
            // network exchange.
            connection = connectionFactory.createConnection(request);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.failure(new Response());
            }
            return EMPTY_STOP_HANDLE;
        }

        final HttpURLConnection finalConnection = connection;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (request == null) {
                        throw new RuntimeException();
                    }

                    finalConnection.setRequestMethod(request.method.getMethodStringName());
                    // Applied on the background thread just before sending, so headers reflect
                    // settings at that moment.
                    headersApplier.apply(request);

                    // Set before the custom headers, so a Content-Type entry in headers overrides
                    // it.
                    if (request.contentType != null) {
                        finalConnection.setRequestProperty("Content-Type", request.contentType.getContentTypeString());
                    }

                    for (Map.Entry<String, String> item : request.headers.entrySet()) {
                        finalConnection.setRequestProperty(item.getKey(), item.getValue());
                    }

                    // GET and DELETE never write a body.
                    if (!RequestMethod.DELETE.equals(request.method) && !RequestMethod.GET.equals(request.method)) {
                        finalConnection.setDoOutput(true);
                        OutputStream out = finalConnection.getOutputStream();

                        if (request.body != null) {
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
                            writer.write(request.body);
                            writer.flush();
                        }
                    }

                    finalConnection.connect();
                    Response resp = new Response(finalConnection);

                    // Only 200 and 201 count as success. Other 2xx codes such as 204 go to
                    // failure. 3xx and -1 are logged and go to failure too.
                    if (resp.code == -1) {
                        Log.e(TAG, "send: error in connection");
                        if (callback != null) {
                            callback.failure(resp);
                        }
                    } else if (resp.code == HttpURLConnection.HTTP_OK || resp.code == HttpURLConnection.HTTP_CREATED) {
                        if (callback != null) {
                            callback.success(resp);
                        }
                    } else if (resp.code / 100 == REDIRECT) {
                        Log.e(TAG, "send: Redirect");
                        if (callback != null) {
                            callback.failure(resp);
                        }
                    } else {
                        if (callback != null) {
                            callback.failure(resp);
                        }
                    }

                } catch (MalformedURLException ex) {
                    Log.e(TAG, "send: incorrect url");
                    if (callback != null) {
                        callback.failure(new Response());
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "send: error in connection");
                    if (callback != null) {
                        callback.failure(new Response());
                    }
                } finally {
                    // The callback has had the response by now, so its stream and connection go.
                    finalConnection.disconnect();
                }
            }
        };

        // The callback runs on this background thread, not on the caller's.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                requestWrapper.wrap(request, task);
            }
        });

        return new StopHandle() {
            @Override
            public void stop() {
                // Disconnecting mid-request usually ends in an IOException in the task, which
                // reaches the callback as a failure.
                finalConnection.disconnect();
            }
        };
    }

    /**
     * Creates dynamic Proxy implementations of your REST API interface.<br>
     *
     * Client should be declared in following way:
     *
     * <code>
     *
     * public interface TestHttpClient {
     * <br> @GET("/test/{a}")
     * <br> Call<TestModel, ResponseModel> get(@Path("a") String path, @Body Request body);
     * }
     *
     * </code>
     *
     * @param baseUrl         base url for all requests
     * @param clientInterface Java Interface with annotated methods for post
     *                        Annotations: POST, GET, DELETE, PUT with appropriate path.
     *                        Additional Path and Body annotations are received.
     * @return returns proxy object of that interface.
     */
    public static <T> T client(String baseUrl, Class<T> clientInterface) {
        return (T) Proxy.newProxyInstance(RokoHttp.class.getClassLoader(), new Class[]{clientInterface},
                new ProxyHttpClient(baseUrl));
    }

    public static void setConnectionFactory(DefaultRokoHttpConnectionFactory factory) {
        // A null factory keeps the current one.
        if (factory != null) {
            connectionFactory = factory;
        }
    }

    /**
     * Sends HTTP Request to server
     * and returns ResponseStream as response
     *
     * @param request HTTPRequest to be executed
     * @return Response with Stream as content
     */
    public static ResponseStream getStream(Request request) {
        // Blocks the caller thread until the server responds.
        try {
            HttpURLConnection connection = connectionFactory.createConnection(request);
            connection.connect();
            return new ResponseStream(connection);
        } catch (MalformedURLException ex) {
            Log.e(TAG, "send: incorrect url", ex);
        } catch (IOException ex) {
            Log.e(TAG, "send: error in connection", ex);
        }

        // Callers can detect this shared instance through hasError.
        return ResponseStream.EMPTY_RESPONSE_STREAM;
    }

    /**
     * Opens and return http stream
     *
     * @param request Request that will be opened as stream
     * @return Call object that gives access to the response
     */
    public static Call<ResponseStream, String> openStream(Request request) {
        Call<ResponseStream, String> call = new OpenStreamCall(request);
        // execute returns at once. The work runs in the background.
        call.execute();
        return call;
    }

    public static void GET(String url, Map<String, String> header, ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.GET, header);
        send(request, callback);
    }

    public static void GET(String url, ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.GET, null);
        send(request, callback);
    }

    public static void POST(String url, Map<String, String> header, String body, ResponseCallback callback) {
        // A null body is sent as "".
        Request request = new Request(url, RequestMethod.POST, header, ContentType.APPLICATION_JSON, body == null ? "" : body);
        send(request, callback);
    }

    /**
     * @param withCheckSession not used
     */
    public static void POST(String url, Map<String, String> header, String body, ResponseCallback callback, boolean withCheckSession) {
        Request request = new Request(url, RequestMethod.POST, header, ContentType.APPLICATION_JSON, body == null ? "" : body);
        send(request, callback);
    }

    public static void POST(String url, String body, ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.POST, null, ContentType.APPLICATION_JSON, body == null ? "" : body);
        send(request, callback);
    }

    public static void DELETE(String url, Map<String, String> header, ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.DELETE, header);
        send(request, callback);
    }

    public static void DELETE(String url, ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.DELETE, null);
        send(request, callback);
    }

    public static void PUT(String url, Map<String, String> header, String body, final ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.PUT, header, ContentType.APPLICATION_JSON, body == null ? "" : body);
        send(request, callback);
    }

    public static void PUT(String url, String body, final ResponseCallback callback) {
        Request request = new Request(url, RequestMethod.PUT, null, ContentType.APPLICATION_JSON, body == null ? "" : body);
        send(request, callback);
    }

    private interface CheckSessionCallback {
        void done();
    }
}
