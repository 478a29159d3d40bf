/*
 * Receives Firebase Cloud Messaging pushes and stores each message text through RealmController.
 * Data messages get the sender, the collapse key and a JSON copy of the map added, and are copied
 * into a Bundle. They are handled on the UI thread only after RokoMobi.start reports it has
 * started, and are then routed to the push SDK by their keys. Messages with only a notification
 * body are saved and shown through sendNotification instead. The "pref_notification" preference,
 * default true, gates only the SDK's default notifications and never the saving.
 */
package com.telmero.ai.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.telmero.ai.R;
import com.telmero.ai.activity.ActivityMain;
import com.telmero.ai.realm.RealmController;
import com.telmero.ai.realm.table.NotificationRealm;
import com.telmero.ai.utils.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.json.Json;
import com.fendavan.sdk.push.PushNotificationHelper;
import com.fendavan.sdk.tools.ThreadUtils;

import java.util.Iterator;
import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {


    public FCMMessagingService() {
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.i("TAGAGAGAGAGAGAG", "$#$#############################");

        // A non-empty data map wins even when a notification part is also present.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d("ROKO_PUSH", "From: " + remoteMessage.getFrom());

            final Map<String, String> data = remoteMessage.getData();
            data.put("from", remoteMessage.getFrom());
            data.put("collapse_key", remoteMessage.getCollapseKey());
            // Serialized after "from" and "collapse_key" are added, so the JSON payload contains
            // those two entries but not "payload" itself.
            data.put("payload", Json.serialize(data));

            final Bundle bundle = new Bundle();
            // Every entry, including the three added above, is copied as a string so the SDK
            // helpers can read it from the Bundle.
            Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                bundle.putString(pair.getKey(), pair.getValue());
            }

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Routing waits for the SDK start callback, so nothing is shown or saved until
                    // the SDK is ready.
                    RokoMobi.start(FCMMessagingService.this, new RokoMobi.CallbackStart() {
                        @Override
                        public void start() {
                            // Posts to the UI thread again so the routing runs there whichever
                            // thread delivers the start callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Key precedence is overlayId, then conversationId, then
                                    // plain; a message carrying both IDs is treated as an overlay.
                                    if (bundle.containsKey("overlayId")) {
                                        // Delivery is reported even when the user has turned
                                        // notifications off.
                                        PushNotificationHelper.pushNotificationSent(data.get("overlayId"));
                                        if(PreferenceUtils.getBooleanPrefs(FCMMessagingService.this, "pref_notification",true)) {
                                        PushNotificationHelper.showDefaultNotification(FCMMessagingService.this, bundle);

                                        }
                                    } else if (bundle.containsKey("conversationId")) {
                                        // Conversation messages never show the default
                                        // notification and ignore the preference.
                                        PushNotificationHelper.showInstabot(bundle.getString("conversationId"));
                                    } else {
                                        if(PreferenceUtils.getBooleanPrefs(FCMMessagingService.this, "pref_notification",true)) {
                                        PushNotificationHelper.showDefaultNotification(FCMMessagingService.this, bundle);
                                        }
                                    }
                                    // Runs after all three branches. Only the message is set,
                                    // taken from the "message" key, and it is null if that key is
                                    // absent; ID and date keep their defaults.
                                    NotificationRealm notificationRealm = new NotificationRealm();
                                    notificationRealm.setMessage(data.get("message"));
                                    // Without a controller instance the message is simply not
                                    // stored.
                                    if(RealmController.getInstance()!=null){
                                        RealmController.getInstance().saveNotification(notificationRealm);
                                    }
                                }
                            });
                        }
                    });
                }
            });

        } else if (remoteMessage.getNotification() != null && !TextUtils.isEmpty(remoteMessage.getNotification().getBody())) {

            // Notification-only path: it stores the body first, then shows it, with no preference
            // check.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationRealm notificationRealm = new NotificationRealm();
                    notificationRealm.setMessage(remoteMessage.getNotification().getBody());
                    if(RealmController.getInstance()!=null){
                        RealmController.getInstance().saveNotification(notificationRealm);
                    }

                    // The title may be absent, in which case the notification shows only the body.
                    sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
                }
            });
        } else {
            // Messages with neither data nor a notification body are only logged.
            Log.i("#@#@#@#", "$#$#############################");

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title,String messageBody) {
        Intent intent = new Intent(this, ActivityMain.class);
        // CLEAR_TOP reuses an ActivityMain already in the task and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_navigation)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true).setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the ID is fixed at 0, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
