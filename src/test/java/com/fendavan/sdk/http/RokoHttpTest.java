/*
 * Checks RokoHttp. Its client turns an annotated interface into requests to the local API server
 * and hands parsed results to callbacks. The tests also cover that a broken exchange arrives as a
 * failure, that a callback subscribed while the result arrives still runs, that only requests
 * asking for it carry the session header, and that streams give the unread body. Results arrive on
 * other threads, so the tests collect them in blocking queues and poll with a 5 s limit.
 */
package com.fendavan.sdk.http;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.analytics.Analytics;
import com.fendavan.sdk.analytics.Event;
import com.fendavan.sdk.analytics.ResponseNotification;
import com.fendavan.sdk.analytics.TestSdk;
import com.fendavan.sdk.http.annotations.Body;
import com.fendavan.sdk.http.annotations.DELETE;
import com.fendavan.sdk.http.annotations.GET;
import com.fendavan.sdk.http.annotations.POST;
import com.fendavan.sdk.http.annotations.PUT;
import com.fendavan.sdk.http.annotations.Path;
import com.fendavan.sdk.http.callbacks.Callback;
import com.fendavan.sdk.http.callbacks.OnCompleteCallback;
import com.fendavan.sdk.http.callbacks.OnSuccessCallback;
import com.fendavan.sdk.http.request.Request;
import com.fendavan.sdk.http.request.RequestMethod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RokoHttpTest {

    interface Api {
        @GET("/notifications/{id}")
        Call<ResponseNotification, Response> notification(@Path("id") long id);

        @POST("/events")
        Call<Response, Response> events(@Body Analytics analytics);

        @PUT("/echo/{id}")
        Call<String, Response> put(@Path("id") String id, @Body String body);

        @DELETE("/echo/{id}")
        Call<String, Response> delete(@Path("id") String id);
    }

    /**
     * Answers with the request's method, its {id} path value and its raw body. Reply.data wraps
     * them in a data object, as the raw PUT result below shows.
     */
    private static ApiServer.Reply echo(ApiServer.Call call) {
        JsonObject echo = new JsonObject();
        echo.addProperty("method", call.method);
        echo.addProperty("id", call.params.get("id"));
        echo.addProperty("body", call.body);
        return ApiServer.Reply.data(echo);
    }

    /** The first result a callback gets: [success or failure, value]. */
    private static <S, F> Object[] result(Call<S, F> call) throws InterruptedException {
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // Both outcomes go into the same queue, and the poll takes the first one.
        call.subscribe(new Callback<S, F>() {
            public void success(S response) {
                results.add(new Object[]{"success", response});
            }

            public void failure(F response) {
                results.add(new Object[]{"failure", response});
            }
        });
        // poll returns null after 5 s, so a call that never answers fails at the caller's index
        // access.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void clientTurnsAnnotatedMethodsIntoRequestsAndParsesResults() throws Exception {
        ApiServer server = TestSdk.start();
        // The routes go on the shared server, and the {id} segment shows up in call.params.
        server.route("PUT", "/echo/{id}", RokoHttpTest::echo);
        server.route("DELETE", "/echo/{id}", RokoHttpTest::echo);
        Api api = RokoHttp.client(server.url(), Api.class);

        Object[] found = result(api.notification(20));
        assertEquals("success", found[0]);
        // The success value is parsed into ResponseNotification, and notification 20 in the data
        // file points at overlay 30.
        assertEquals(30, ((ResponseNotification) found[1]).data.overlay.objectId);

        final BlockingQueue<Response> completed = new LinkedBlockingQueue<>();
        // onComplete returns the call, so it can be chained, and it also receives the response
        // when the call fails.
        Call<ResponseNotification, Response> missing = api.notification(99).onComplete(new OnCompleteCallback() {
            public void onComplete(Response response) {
                completed.add(response);
            }
        });
        Object[] notFound = result(missing);
        assertEquals("failure", notFound[0]);
        // ID 99 is not in the data, so the server answers 404, and the failure value is the
        // Response with that code.
        assertEquals(404, ((Response) notFound[1]).code);
        assertEquals(404, completed.poll(5, TimeUnit.SECONDS).code);

        Analytics analytics = new Analytics();
        analytics.applicationSessionUUID = "s";
        analytics.events = Arrays.asList(new Event("tap").set("x", 1));
        assertEquals(200, ((Response) result(api.events(analytics))[1]).code);
        // Other tests also post events to the shared server, so the last POST is the one this call
        // sent.
        List<ApiServer.Call> posts = server.received("POST", "/events", 1, 0);
        assertEquals("tap", posts.get(posts.size() - 1).json().getAsJsonArray("events")
                .get(0).getAsJsonObject().get("name").getAsString());

        // A String body is sent as it is; a String result is the raw body.
        String put = (String) result(api.put("a1", "{plain}"))[1];
        // The String result is the whole raw body, data wrapper included, and the String body
        // "{plain}" reached the server unquoted.
        assertEquals("{\"data\":{\"method\":\"PUT\",\"id\":\"a1\",\"body\":\"{plain}\"}}", put);
        // A DELETE sends no body, so the echoed body is empty.
        assertTrue(((String) result(api.delete("7"))[1]).contains("\"method\":\"DELETE\",\"id\":\"7\",\"body\":\"\""));
    }

    @Test
    public void aBrokenExchangeReachesTheCallerAsAFailure() throws Exception {
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        ResponseCallback callback = new ResponseCallback() {
            public void success(Response response) {
                results.add(new Object[]{"success", response});
            }

            public void failure(Response response) {
                results.add(new Object[]{"failure", response});
            }
        };
        // Nothing listens on port 1.
        RokoHttp.GET("http://127.0.0.1:1/", callback);
        Object[] refused = results.poll(5, TimeUnit.SECONDS);
        assertEquals("failure", refused[0]);
        // With no HTTP answer at all, the failure's Response has code -1.
        assertEquals(-1, ((Response) refused[1]).code);
        // The annotated client reports the same refused connection as a failure.
        assertEquals("failure", result(RokoHttp.client("http://127.0.0.1:1", Api.class).notification(20))[0]);

        // A 200 whose JSON body breaks off.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept waits at most 5 s, so the test cannot hang when no request comes.
            server.setSoTimeout(5000);
            // The GET is sent before accept, and the backlog of 1 holds the connection until it is
            // accepted.
            RokoHttp.GET("http://127.0.0.1:" + server.getLocalPort() + "/", callback);
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                while (!request.readLine().isEmpty()) ;
                // The chunk size announces more bytes than the few that follow, and the socket
                // then closes, so the JSON body is cut short.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
                        + "Transfer-Encoding: chunked\r\n\r\n40\r\n{\"data\":").getBytes("UTF-8"));
            }
            assertEquals("failure", results.poll(5, TimeUnit.SECONDS)[0]);

            // A redirect to https, which the connection does not follow.
            RokoHttp.GET("http://127.0.0.1:" + server.getLocalPort() + "/", callback);
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                while (!request.readLine().isEmpty()) ;
                socket.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: https://127.0.0.1:1/\r\n"
                        + "Content-Length: 0\r\n\r\n").getBytes("UTF-8"));
                // The poll happens inside the try, so the socket stays open until the result has
                // arrived.
                Object[] redirected = results.poll(5, TimeUnit.SECONDS);
                assertEquals("failure", redirected[0]);
                // The redirect is not followed, and the failure carries the 302 code.
                assertEquals(302, ((Response) redirected[1]).code);
            }
        }
    }

    @Test
    public void aCallbackSubscribedWhileTheResultArrivesRuns() throws Exception {
        final List<Call<String, String>> calls = new ArrayList<>();
        // Many calls make the race between subscribe and success likely to happen at least once.
        for (int i = 0; i < 5000; i++) {
            // stop and execute do nothing, so no request is made, and the test delivers each
            // result itself through success.
            calls.add(new Call<String, String>(new Request("http://127.0.0.1:1/", RequestMethod.GET, null)) {
                public void stop() {
                }

                void execute() {
                }
            });
        }
        // Each call gets its result on this thread as another thread subscribes to it.
        final AtomicInteger turn = new AtomicInteger(-1), subscribed = new AtomicInteger(), ran = new AtomicInteger();
        final OnSuccessCallback<String> callback = new OnSuccessCallback<String>() {
            public void success(String response) {
                ran.incrementAndGet();
            }
        };
        // For each call, the subscriber waits until the main thread has set turn to that index,
        // then subscribes at once.
        Thread subscriber = new Thread(() -> {
            for (int i = 0; i < calls.size(); i++, subscribed.incrementAndGet()) {
                while (turn.get() < i) Thread.onSpinWait();
                calls.get(i).subscribe(callback);
            }
        });
        subscriber.start();
        for (int i = 0; i < calls.size(); i++) {
            while (subscribed.get() < i) Thread.onSpinWait();
            turn.set(i);
            calls.get(i).success("done");
        }
        subscriber.join();
        // There must be as many callback runs as calls, so no result is lost to the race.
        assertEquals(calls.size(), ran.get());
    }

    @Test
    public void requestsCarryTheSessionOnlyWhereTheyAskForIt() throws Exception {
        ApiServer server = TestSdk.start();
        // The session is set on the shared settings and cleared in finally, so later tests start
        // without it.
        RokoMobi.getSettings().authSession = "session-1";
        try {
            final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
            ResponseCallback callback = new ResponseCallback() {
                public void success(Response response) {
                    responses.add(response);
                }

                public void failure(Response response) {
                    responses.add(response);
                }
            };
            // A plain GET adds the session header by default.
            RokoHttp.GET(server.url() + "/overlays/30", callback);
            assertEquals(200, responses.poll(5, TimeUnit.SECONDS).code);
            Request withoutAuth = new Request(server.url() + "/overlays/31", RequestMethod.GET, null);
            withoutAuth.includeAuthHeader = false;
            RokoHttp.send(withoutAuth, callback);
            // Overlay 31 is not in the data, so the answer is 404. It still goes to the same
            // callback, which queues successes and failures alike.
            assertEquals(404, responses.poll(5, TimeUnit.SECONDS).code);

            List<ApiServer.Call> calls = server.received("GET", "/overlays/30", 1, 0);
            // The Authorization value is the session scheme followed by the session key.
            assertEquals("X-ROKO-Mobi-User-Session session-1",
                    calls.get(calls.size() - 1).headers.getFirst("Authorization"));
            calls = server.received("GET", "/overlays/31", 1, 0);
            // A request with includeAuthHeader set to false still sends the API key, just no
            // Authorization header.
            assertEquals("demo-key", calls.get(calls.size() - 1).headers.getFirst("X-ROKO-Mobi-Api-Key"));
            assertNull(calls.get(calls.size() - 1).headers.getFirst("Authorization"));
        } finally {
            RokoMobi.getSettings().authSession = null;
        }
    }

    @Test
    public void streamsGiveTheUnreadBody() throws Exception {
        ApiServer server = TestSdk.start();
        // Streams go without the SDK's headers, so the server takes them without an API key here.
        JsonElement apiKey = server.data.remove("apiKey");
        try {
            // getStream returns the stream directly, without a callback.
            ResponseStream stream = RokoHttp.getStream(new Request(server.url() + "/overlays/30", RequestMethod.GET, null));
            assertFalse(stream.hasError());
            String body = read(stream);
            // getSize matches the length of the body read from the stream.
            assertEquals(body.length(), stream.getSize());
            assertTrue(body.contains("\"objectId\":30"));

            // openStream gives the same body through a callback instead.
            Object[] opened = result(RokoHttp.openStream(new Request(server.url() + "/overlays/30", RequestMethod.GET, null)));
            assertEquals(body, read((ResponseStream) opened[1]));
            assertEquals("failure", result(RokoHttp.openStream(new Request(server.url() + "/overlays/31", RequestMethod.GET, null)))[0]);
            // A refused connection is reported through hasError instead of being thrown.
            assertTrue(RokoHttp.getStream(new Request("http://127.0.0.1:1/", RequestMethod.GET, null)).hasError());
        } finally {
            // The key is put back so that later tests on the shared server are checked again.
            server.data.add("apiKey", apiKey);
        }
    }

    private static String read(ResponseStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // The loop stops when read returns 0 or -1 at the end of the stream.
        for (int n; (n = stream.getInputStream().read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
