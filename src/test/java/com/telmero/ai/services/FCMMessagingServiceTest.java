/*
 * Feeds data and notification messages to FCMMessagingService.onMessageReceived and checks what it
 * shows, saves and sends. setUp starts the SDK against a fresh ApiServer, opens the Realm store
 * and gets the shadow NotificationManager. Every message goes through receive, which waits because
 * the service's work reaches the main thread later. The branches covered are a data push with an
 * overlay, a notification message, notifications turned off in preferences, a conversation push
 * that opens the chat screen, and an empty bundle that saves and shows nothing.
 */
package com.telmero.ai.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fendavan.sdk.analytics.TestSdk;
import com.fendavan.sdk.instabot.InstabotActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.telmero.ai.activity.ActivityMain;
import com.telmero.ai.realm.RealmController;
import com.telmero.ai.realm.table.NotificationRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {
    private Context context;
    private ApiServer server;
    private FCMMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestSdk.start();
        // RealmController.with must run before receive and last, which both read
        // RealmController.getInstance().
        RealmController.with(context);
        service = Robolectric.setupService(FCMMessagingService.class);
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void dataAndNotificationMessagesAreShownAndSaved() throws Exception {
        int batches = server.received("POST", "/events", 0, 0).size();
        receive(data("overlayId", "30", "message", "Half price today"));
        // Events go out only when the periodic task runs, so it runs here before the wait of up to
        // 5 seconds for the next batch.
        TestSdk.periodicTask.run();
        String sent = server.received("POST", "/events", batches + 1, 5000).get(batches).body;
        // The overlay id travels as a JSON string, which is why the check looks for the quoted
        // "30".
        assertTrue(sent.contains("_ROKO.Push.Sent") && sent.contains("\"30\""));
        assertEquals(1, notifications.size());
        NotificationRealm saved = last();
        assertTrue(saved.getMessage().contains("Half price today"));
        assertTrue(saved.getDateInmillis() > 0 && !saved.getDate().isEmpty());

        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "Recall");
        message.putString("gcm.notification.body", "Brake hoses");
        receive(message);
        assertEquals("Brake hoses", last().getMessage());
        // The notification message gets the ID right after the one given to the data push's row.
        assertEquals(saved.getNotificationID() + 1, last().getNotificationID());
        // Index 0 is the data push's notification and index 1 is the one posted for the
        // notification message.
        Notification local = notifications.getAllNotifications().get(1);
        assertEquals(ActivityMain.class.getName(),
                shadowOf(local.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingConversationAndEmptyMessagesTakeTheirBranches() throws Exception {
        // commit writes synchronously, unlike apply, so the preference is already stored when the
        // next message is handled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_notification", false).commit();
        receive(data("overlayId", "30", "message", "Hidden"));
        receive(data("message", "Also hidden"));
        // With the preference off, neither push posts a notification, yet the second message is
        // still saved.
        assertEquals(0, notifications.size());
        assertTrue(last().getMessage().contains("Also hidden"));

        int chats = server.received("POST", "/chats", 0, 0).size();
        // A push with a conversationId must POST a chat for conversation 11, and InstabotActivity
        // is started later.
        receive(data("conversationId", "11", "message", "Talk to us"));
        assertEquals(11, server.received("POST", "/chats", chats + 1, 5000).get(chats).json()
                .getAsJsonObject("conversation").get("objectId").getAsLong());
        // Polls up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round
        // until an activity start is recorded.
        for (int i = 0; i < 250 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(InstabotActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        int rows = RealmController.getInstance().getNotifications().size();
        // An empty bundle adds no row, so receive runs all 100 rounds of 20 ms, about 2 seconds,
        // before the counts are compared.
        receive(new Bundle());
        assertEquals(rows, RealmController.getInstance().getNotifications().size());
        assertEquals(0, notifications.size());
    }

    /**
     * Builds a data message from name and value pairs; for example, data("message", "x") gives
     * from=sender and message=x. An odd number of arguments throws at pairs[i + 1].
     */
    private static Bundle data(String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private void receive(Bundle bundle) throws InterruptedException {
        // Returns as soon as the store has one more row than before. Otherwise it gives up after
        // about 2 seconds, so a message that saves nothing always takes the full wait.
        int rows = RealmController.getInstance().getNotifications().size();
        service.onMessageReceived(new RemoteMessage(bundle));
        // The SDK's start calls back off the main thread; the handling is posted back to it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (RealmController.getInstance().getNotifications().size() > rows) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static NotificationRealm last() {
        List<NotificationRealm> rows = RealmController.getInstance().getNotifications();
        assertNotNull(rows);
        // The last row is taken as the newest. An empty store makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }
}
