package com.telmero.ai.realm;

import android.content.Context;

import com.telmero.ai.realm.table.NotificationRealm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

/**
 * The app's Realm access. The app creates it once through {@link #with(Context)}; until then
 * {@link #getInstance()} returns null and received notifications are not stored.
 */
public class RealmController {

    private static RealmController instance;

    private final Realm realm;

    private RealmController(Context context) {
        Realm.init(context.getApplicationContext());
        realm = Realm.getDefaultInstance();
    }

    public static synchronized RealmController with(Context context) {
        if (instance == null) {
            instance = new RealmController(context);
        }
        return instance;
    }

    public static RealmController getInstance() {
        return instance;
    }

    /**
     * Stores a received notification under the next free id, stamped with the current time in
     * milliseconds and as text; the caller sets only the message.
     */
    public void saveNotification(NotificationRealm notification) {
        realm.beginTransaction();
        try {
            Number lastId = realm.where(NotificationRealm.class).max("notificationID");
            notification.setNotificationID(lastId == null ? 1 : lastId.intValue() + 1);
            long now = System.currentTimeMillis();
            notification.setDateInmillis(now);
            notification.setDate(new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
                    .format(new Date(now)));
            realm.copyToRealmOrUpdate(notification);
        } finally {
            realm.commitTransaction();
        }
    }

    /** The stored notifications, oldest first. */
    public List<NotificationRealm> getNotifications() {
        return realm.where(NotificationRealm.class).findAll();
    }
}
