/*
 * Checks how RokoLogger buffers events until the first event-actions download, and how it sends
 * them to POST /events from its periodic task or once fifty are queued. It also covers what
 * happens to a batch the server refuses, how downloaded event actions show conversations or
 * overlays, and how conditions compare event properties. Each test restarts the SDK through
 * TestSdk, which keeps the periodic task instead of scheduling it, and hands the logger an
 * EventStorage that the test can inspect. The API server is shared by the run, so the tests count
 * calls before acting and compare the counts afterwards.
 */
package com.fendavan.sdk.analytics;

import android.app.ActivityManager;
import android.content.Context;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.instabot.Instabot;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RokoLoggerTest {
    /** Status POST /events is answered with, 0 for the server's own answer; sent once released. */
    private static volatile int eventsStatus;
    /**
     * A new latch is made for each test. The /events handler waits on it, for up to 5 s, before it
     * answers with an error, so a test can queue more events while a send is still in flight.
     */
    private static CountDownLatch release;
    /**
     * The route is added on the first setUp only, because the server and its routes last for the
     * whole run.
     */
    private static boolean routed;
    private ApiServer server;
    /**
     * JUnit creates a new instance for each test method, so each test hands the logger a fresh
     * storage.
     */
    private final RokoLogger.EventStorage storage = new RokoLogger.EventStorage();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.start();
        RokoLogger.setEventStorage(storage);
        release = new CountDownLatch(1);
        if (!routed) {
            routed = true;
            // Returning null lets the server answer from its data file. Otherwise the handler
            // waits for the release and then answers with eventsStatus.
            server.route("POST", "/events", call -> {
                if (eventsStatus == 0) return null;
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return ApiServer.Reply.error(eventsStatus, "refused");
            });
        }
    }

    @After
    public void tearDown() {
        // The status is reset so that later tests get the server's own answer.
        eventsStatus = 0;
    }

    private int count(String method, String path) throws InterruptedException {
        // A minimum of 0 calls and a 0 ms wait return the calls received so far.
        return server.received(method, path, 0, 0).size();
    }

    /** The events of the batch that POST /events got after the first skip batches, waiting until it arrives. */
    private JsonArray batch(int skip) throws InterruptedException {
        // This waits up to 5 s for at least skip+1 POSTs, and index skip is the first batch after
        // the ones counted earlier.
        List<ApiServer.Call> posts = server.received("POST", "/events", skip + 1, 5000);
        return posts.get(skip).json().getAsJsonArray("events");
    }

    private static void waitFor(RokoLogger.EventStorage storage, int size) throws InterruptedException {
        // This polls 250 times every 20 ms, about 5 s, and returns quietly on timeout, which
        // leaves the assertions that follow to fail.
        for (int i = 0; i < 250 && storage.size() != size; i++) Thread.sleep(20);
    }

    @Test
    public void buffersUntilTheFirstDownloadThenSendsEveryFiveSecondsOrAtFifty() throws Exception {
        // Before the first download, the periodic task keeps the events in storage, so both are
        // still queued afterwards.
        RokoLogger.firstEventsActionsDownloaded = false;
        // The 257-character key is too long to be kept, as the properties checked below show.
        char[] longKey = new char[257];
        Arrays.fill(longKey, 'k');
        RokoLogger.addEvents(new Event("view").set("screen", "home").set(new String(longKey), 1), new Event(""));
        TestSdk.periodicTask.run();
        assertEquals(2, storage.size());

        RokoLogger.firstEventsActionsDownloaded = true;
        int sent = count("POST", "/events");
        // The periodic task was scheduled every 5000 ms.
        assertEquals(5000, TestSdk.periodMillis);
        TestSdk.periodicTask.run();
        JsonArray events = batch(sent);
        // Only one event is sent: the event with an empty name is dropped, and "view" keeps
        // "screen" but loses the 257-character key.
        assertEquals(1, events.size());
        JsonObject view = events.get(0).getAsJsonObject();
        assertEquals("view", view.get("name").getAsString());
        assertEquals(Collections.singleton("screen"), view.getAsJsonObject("properties").keySet());
        // The batch carries the same session UUID that the settings hold.
        assertEquals(RokoMobi.getSettings().getSessionId(), server.received("POST", "/events", sent + 1, 0)
                .get(sent).json().get("applicationSessionUUID").getAsString());
        assertEquals(0, storage.size());

        List<Event> many = new ArrayList<>();
        for (int i = 0; i < 49; i++) many.add(new Event("e" + i));
        // 49 queued events do not trigger a send, and the 300 ms wait gives any send the time it
        // would need to show up.
        RokoLogger.addEvents(many);
        Thread.sleep(300);
        assertEquals(sent + 1, count("POST", "/events"));
        // The fiftieth event sends a batch of 50 without the periodic task being run.
        RokoLogger.addEvents(new Event("e49"));
        assertEquals(50, batch(sent + 1).size());
    }

    @Test
    public void aRefusedBatchIsDroppedAnyOtherFailureGoesBackInFront() throws Exception {
        RokoLogger.firstEventsActionsDownloaded = true;
        // With status 503 the handler holds the first batch until release, so "later" is queued
        // while "first" is still in flight.
        eventsStatus = 503;
        RokoLogger.addEvents(new Event("first"));
        RokoLogger.sendEvents();
        RokoLogger.addEvents(new Event("later"));
        // The 503 makes the batch go back in front of what was queued since, which is why "first"
        // comes before "later".
        release.countDown();
        waitFor(storage, 2);
        assertEquals("first", storage.asList().get(0).name);
        assertEquals("later", storage.asList().get(1).name);

        // A 400 answer drops the batch. The latch is already released, so the handler answers at
        // once, and after the 300 ms wait the storage is empty.
        eventsStatus = 400;
        int sent = count("POST", "/events");
        RokoLogger.sendEvents();
        server.received("POST", "/events", sent + 1, 5000);
        Thread.sleep(300);
        assertEquals(0, storage.size());
    }

    @Test
    public void eventActionsShowTheirConversationOrOverlay() throws Exception {
        // The download keeps the actions in their time window and caches their conversations.
        assertEquals(3, RokoMobi.getSettings().eventActionList.size());
        assertTrue(Instabot.instabots.containsKey(10L) && Instabot.instabots.containsKey(11L));
        // The appOpen conversation was shown once, on the first download in the foreground.
        for (int i = 0; i < 250 && chats(10) == 0; i++) Thread.sleep(20);
        assertEquals(1, chats(10));
        // A second download does not show the appOpen conversation again.
        RokoLogger.updateEventActions();
        Thread.sleep(300);
        assertEquals(1, chats(10));

        // The counts are taken first, because the shared server keeps the calls of earlier tests.
        int chats = count("POST", "/chats"), purchases = chats(11), overlays = count("GET", "/overlays/30"),
                notifications = count("GET", "/notifications/20");
        // Of the three purchase events, differing in the case and value of their amount, exactly
        // one adds a chat for conversation 11. The action's conditions, from the data file, decide
        // which one.
        RokoLogger.addEvents(new Event("purchase").set("Amount", 150));
        RokoLogger.addEvents(new Event("purchase").set("amount", 50), new Event("purchase"));
        server.received("POST", "/chats", chats + 1, 5000);
        // The extra wait lets any further chat arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(purchases + 1, chats(11));

        // An action without a conversation loads its notification and shows the overlay.
        RokoLogger.addEvents(new Event("openPromo"));
        // received waits until the count grows, so the assertion fails only when the GET has not
        // come within 5 s.
        assertTrue(server.received("GET", "/notifications/20", notifications + 1, 5000).size() > notifications);
        assertTrue(server.received("GET", "/overlays/30", overlays + 1, 5000).size() > overlays);
    }

    @Test
    public void appOpenConversationWaitsForTheForeground() throws Exception {
        Context context = RokoMobi.getInstance().getApplicationContext();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), 1, null);
        // A cached importance makes the app count as being in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        int shown = chats(10);
        RokoLogger.firstEventsActionsDownloaded = false;
        RokoLogger.updateEventActions();
        // The flag is polled until the download has been handled, and then 300 ms more to allow
        // for any chat.
        for (int i = 0; i < 250 && !RokoLogger.firstEventsActionsDownloaded; i++) Thread.sleep(20);
        Thread.sleep(300);
        assertTrue(RokoLogger.firstEventsActionsDownloaded);
        // No new appOpen chat was posted while the app was in the background.
        assertEquals(shown, chats(10));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static ResponseEventActions.Condition condition(String property, String operator, String value, String type) {
        ResponseEventActions.Condition condition = new ResponseEventActions.Condition();
        condition.property = property;
        condition.operator = operator;
        condition.value = value;
        condition.valueType = type;
        return condition;
    }

    /**
     * Builds an event named "e" whose property "p" holds the given value. All the conditions must
     * pass.
     */
    private static boolean passes(Object eventValue, ResponseEventActions.Condition... conditions) {
        return RokoLogger.checkConditions(new Event("e").set("p", eventValue), Arrays.asList(conditions));
    }

    @Test
    public void conditionsCompareByValueTypeAndOperator() throws Exception {
        TestSdk.start();
        // Property names and string values are compared with case ignored.
        assertTrue(passes("Gold", condition("P", "equals", "gold", "string")));
        assertFalse(passes("gold", condition("p", "notEquals", "GOLD", "string")));
        // An empty string counts as not set, and so does null, whatever the value type.
        assertTrue(passes("", condition("p", "isNotSet", "", "string")));
        assertTrue(passes(null, condition("p", "isNotSet", "", "decimal")));
        assertFalse(passes(null, condition("p", "equals", "", "string")));
        assertTrue(passes(true, condition("p", "equals", "TRUE", "boolean")));
        // "yes" is not a boolean, so the equals condition fails.
        assertFalse(passes("yes", condition("p", "equals", "true", "boolean")));
        // 10 is compared as a decimal: 10 > 9.5 and 10 <= 10 both hold.
        assertTrue(passes(10, condition("p", "greaterThan", "9.5", "decimal"), condition("p", "lessThanOrEquals", "10", "decimal")));
        assertFalse(passes(10, condition("p", "greaterThanOrEquals", "10.1", "decimal")));
        // A value that does not parse as a number fails any decimal comparison.
        assertFalse(passes("ten", condition("p", "lessThan", "11", "decimal")));
        assertFalse(passes("x", condition("p", "equals", "x", "date")));
        // A condition on a property that the event does not have passes.
        assertTrue(passes("x", condition("City", "equals", "Elsewhere", "string")));

        ResponseEventActions.Condition system = condition("operatingSystem", "equals", "ANDROID", "string");
        system.isSystemProperty = true;
        // A system property is checked against the SDK's own value, not the event's "p", so
        // ANDROID passes even though p is "iOS".
        assertTrue(passes("iOS", system));
        system.value = "iOS";
        // Once the system condition fails, the whole check fails, whatever the other condition
        // gives.
        assertFalse(passes("iOS", system, condition("p", "isSet", "", "string")));
        // A null condition list passes.
        assertTrue(RokoLogger.checkConditions(new Event("e"), null));
    }

    /**
     * Counts every POST /chats in the run whose conversation objectId equals the given ID.
     */
    private int chats(long conversationId) throws InterruptedException {
        int n = 0;
        for (ApiServer.Call call : server.received("POST", "/chats", 0, 0)) {
            if (call.json().getAsJsonObject("conversation").get("objectId").getAsLong() == conversationId) n++;
        }
        return n;
    }
}
