/*
 * Realm-persisted notification record holding a message text and its time, both as epoch
 * milliseconds and as a string, keyed by an integer ID.
 */
package com.telmero.ai.realm.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class NotificationRealm extends RealmObject implements Serializable {
    /**
     * Realm keeps at most one stored record per ID value, so records meant to coexist need
     * different IDs.
     */
    @PrimaryKey
    public int notificationID;
    public String message;
    public long dateInmillis;
    public String date;


    /**
     * Realm needs this public no-argument constructor to build records it loads.
     */
    public NotificationRealm() {

    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDateInmillis() {
        return dateInmillis;
    }

    public void setDateInmillis(long dateInmillis) {
        this.dateInmillis = dateInmillis;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
