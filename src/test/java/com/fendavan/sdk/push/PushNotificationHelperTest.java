/*
 * Exercises three static calls of PushNotificationHelper against the ApiServer that TestSdk
 * starts. One reports a sent push as an event, one posts a default notification from a push
 * bundle, and one opens a conversation. Events only go out when the SDK's periodic task runs. For
 * that reason the test counts /events batches first and then waits for one more. Notifications are
 * read back from the shadow NotificationManager, and their content intents from the shadow
 * PendingIntent.
 */
package com.fendavan.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendavan.sdk.analytics.TestSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {

    @Test
    public void reportsDeliveryPostsTheNotificationAndOpensTheConversation() throws Exception {
        ApiServer server = TestSdk.start();
        // A wait of zero gives the current batch count, so get(batches) below is the first batch
        // sent after this point.
        int batches = server.received("POST", "/events", 0, 0).size();
        PushNotificationHelper.pushNotificationSent("30");
        // Runs the upload by hand. Without it the event stays queued, and the wait below gives up
        // after 5 seconds, leaving get(batches) out of range.
        TestSdk.periodicTask.run();
        boolean reported = false;
        for (JsonElement event : server.received("POST", "/events", batches + 1, 5000).get(batches).json().getAsJsonArray("events")) {
            JsonObject e = event.getAsJsonObject();
            // Other events may share the batch, so any event that matches both the name and
            // overlayId 30 passes.
            reported |= e.get("name").getAsString().equals("_ROKO.Push.Sent")
                    && e.getAsJsonObject("properties").get("overlayId").getAsString().equals("30");
        }
        assertTrue(reported);

        Context context = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString("title", "Spring sale");
        push.putString("message", "Half price today");
        push.putString("overlayId", "30");
        PushNotificationHelper.showDefaultNotification(context, push);
        // The second push has no title and overlayId 31, so it must fall back to the default title
        // checked below.
        push.remove("title");
        push.putString("overlayId", "31");
        PushNotificationHelper.showDefaultNotification(context, push);
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, notifications.size());
        Notification first = notifications.get(0);
        assertEquals("Spring sale", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Telmero AI", notifications.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("com.telmero.ai.activity.ActivityMain", opens.getComponent().getClassName());
        assertEquals("30", opens.getStringExtra("overlayId"));
        // If both notifications shared one PendingIntent whose extras were updated, the first
        // would also carry 31. This assertion checks that each keeps its own.
        assertEquals("each notification opens with its own push", "31",
                shadowOf(notifications.get(1).contentIntent).getSavedIntent().getStringExtra("overlayId"));

        int chats = server.received("POST", "/chats", 0, 0).size();
        PushNotificationHelper.showInstabot("11");
        // showInstabot("11") must POST a chat whose conversation objectId is 11.
        ApiServer.Call chat = server.received("POST", "/chats", chats + 1, 5000).get(chats);
        assertEquals(11, chat.json().getAsJsonObject("conversation").get("objectId").getAsLong());
    }
}
