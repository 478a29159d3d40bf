// Stand-in for the chat & analytics SDK's API server (com.fendavan.sdk), which can't be had: it answers
// what the SDK asks from a JSON data file (see data.json) and records every request it receives.
// Run: mvn -q exec:java -Dexec.mainClass=apiserver.ApiServer -Dexec.args="stubs/apiserver/data.json 8089"
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Gson gson = new Gson();
    private static final String API_KEY_HEADER = "X-ROKO-Mobi-Api-Key";

    /** Answers a call; null leaves it to the next route with the same method and path. */
    public interface Handler {
        Reply handle(Call call);
    }

    /**
     * One request: its path and query values ({name} parts of the route included), headers and body.
     */
    public static class Call {
        public final String method, path, body;
        public final Map<String, String> params = new HashMap<>();
        public final Headers headers;

        Call(String method, String path, String query, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        public JsonObject json() {
            return gson.fromJson(body, JsonObject.class);
        }

        public long id(String name) {
            return Long.parseLong(params.get(name));
        }
    }

    public static class Reply {
        final int code;
        final JsonElement body;

        public Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }

        /** 200 with {"data": data}; 404 without data. */
        public static Reply data(JsonElement data) {
            if (data == null) return error(404, "not found");
            JsonObject body = new JsonObject();
            body.add("data", data);
            return new Reply(200, body);
        }

        public static Reply error(int code, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("error", message);
            return new Reply(code, body);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            this.pattern = Pattern.compile(regex.append(Pattern.quote(path.substring(last))).append("/?").toString());
        }
    }

    /** What the server was sent, in order. */
    public final List<Call> received = new CopyOnWriteArrayList<>();
    /** The data file's content; handlers read it and may change it. */
    public final JsonObject data;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final HttpServer server;

    /**
     * Starts serving the data on 127.0.0.1 at the port, or at a free one for port 0.
     */
    public ApiServer(JsonObject data, int port) throws IOException {
        this.data = data;
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * The routes, by method and path; a {name} part matches one path segment.
     */
    private void registerRoutes() {
        route("GET", "/eventactions", this::eventActions);
        route("GET", "/notifications/{notificationId}", call ->
                Reply.data(notification(find("notifications", call.id("notificationId")))));
        route("GET", "/overlays/{overlayId}", call -> Reply.data(find("overlays", call.id("overlayId"))));
        route("POST", "/events", this::events);
        route("POST", "/chats", this::createChat);
        route("PUT", "/chats/{chatId}/response", call -> call.json().has("status")
                ? Reply.data(reference(call.id("chatId"))) : Reply.error(400, "status is required"));
    }

    /** A new chat with the body's conversation, its tree and style: {"conversation": {"objectId": ...}}. */
    private Reply createChat(Call call) {
        JsonObject conversation = find("conversations", call.json().getAsJsonObject("conversation").get("objectId").getAsLong());
        if (conversation == null) return Reply.error(404, "no such conversation");
        JsonObject chat = reference(newId());
        chat.add("conversation", conversation.deepCopy());
        return Reply.data(chat);
    }

    /**
     * Adds a route; it goes before those with the same method and path added earlier.
     */
    public void route(String method, String path, Handler handler) {
        routes.add(0, new Route(method, path, handler));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests received with this method and path (without query), waiting up to timeoutMillis
     * for at least count of them.
     */
    public List<Call> received(String method, String path, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Call> calls = new ArrayList<>();
        while (true) {
            calls.clear();
            for (Call call : received) {
                if (call.method.equals(method) && call.path.equals(path)) calls.add(call);
            }
            if (calls.size() >= count || System.currentTimeMillis() > end) return calls;
            Thread.sleep(20);
        }
    }

    /** Event actions with their conversations, their trees and styles as resolve asks. */
    private Reply eventActions(Call call) {
        List<String> resolve = Arrays.asList(call.params.getOrDefault("resolve", "").toLowerCase().split(","));
        JsonArray actions = new JsonArray();
        for (JsonElement element : array("eventActions")) {
            JsonObject action = element.getAsJsonObject().deepCopy();
            JsonElement conversationId = action.remove("conversationId");
            if (conversationId != null && resolve.contains("conversation")) {
                JsonObject conversation = find("conversations", conversationId.getAsLong()).deepCopy();
                if (!resolve.contains("conversation.conversationtree")) conversation.remove("conversationTree");
                if (!resolve.contains("conversation.messagestyle")) conversation.remove("messageStyle");
                action.add("conversation", conversation);
            } else if (conversationId != null) {
                action.add("conversation", reference(conversationId.getAsLong()));
            }
            JsonElement notificationId = action.remove("notificationId");
            if (notificationId != null) action.add("notification", reference(notificationId.getAsLong()));
            actions.add(action);
        }
        return Reply.data(actions);
    }

    /** A batch of events: {"events": [{"name": ..., "properties": {...}}], "applicationSessionUUID": ...}. */
    private Reply events(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("events") || !body.has("applicationSessionUUID")) {
            return Reply.error(400, "events and applicationSessionUUID are required");
        }
        for (JsonElement event : body.getAsJsonArray("events")) {
            if (!event.getAsJsonObject().has("name")) return Reply.error(400, "an event has no name");
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", body.getAsJsonArray("events").size());
        return Reply.data(result);
    }

    /** A notification with its overlay's object. */
    private JsonObject notification(JsonObject notification) {
        if (notification == null) return null;
        JsonObject copy = notification.deepCopy();
        JsonElement overlayId = copy.remove("overlayId");
        if (overlayId != null) copy.add("overlay", find("overlays", overlayId.getAsLong()));
        return copy;
    }

    /** A new id, for objects the server creates. */
    public long newId() {
        return nextId.incrementAndGet();
    }

    public JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /** The object with this objectId in the data's array, or null. */
    public JsonObject find(String array, long objectId) {
        for (JsonElement element : array(array)) {
            if (element.getAsJsonObject().get("objectId").getAsLong() == objectId) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject reference(long objectId) {
        JsonObject object = new JsonObject();
        object.addProperty("objectId", objectId);
        return object;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(method, path, exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                read(exchange.getRequestBody()));
        received.add(call);
        Reply reply = null;
        String apiKey = data.has("apiKey") ? data.get("apiKey").getAsString() : null;
        if (apiKey != null && !apiKey.equals(call.headers.getFirst(API_KEY_HEADER))) {
            reply = Reply.error(401, "wrong API key");
        }
        for (int i = 0; reply == null && i < routes.size(); i++) {
            Route route = routes.get(i);
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                for (int g = 0; g < route.names.size(); g++) call.params.put(route.names.get(g), m.group(g + 1));
                try {
                    reply = route.handler.handle(call);
                } catch (RuntimeException e) {
                    reply = Reply.error(400, String.valueOf(e));
                }
            }
        }
        if (reply == null) reply = Reply.error(404, "no route: " + method + " " + path);
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request a connection: a client then never resends a request on a kept-alive connection
        // the server has closed, which would reach the server twice.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static ApiServer start(Reader dataFile, int port) throws IOException {
        return new ApiServer(gson.fromJson(dataFile, JsonObject.class), port);
    }

    /** Arguments: the data file and the port (a free one when left out). */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(Files.newBufferedReader(Paths.get(args[0])), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("API server at " + server.url() + " serving " + args[0]);
    }
}
