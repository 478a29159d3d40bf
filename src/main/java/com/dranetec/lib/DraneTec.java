package com.dranetec.lib;

/**
 * Entry point of the tracking SDK: holds the publishable key and the id of the user on this
 * device, both set by the app that uses the SDK.
 */
public class DraneTec {

    private static String publishableKey;
    private static String userId;

    /**
     * @param publishableKey key the app was issued for the tracking service
     */
    public static void setPublishableKey(String publishableKey) {
        DraneTec.publishableKey = publishableKey;
    }

    public static String getPublishableKey() {
        return publishableKey;
    }

    /**
     * @param userId id of the user on this device; the SDK calls this user "you"
     */
    public static void setUserId(String userId) {
        DraneTec.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }
}
