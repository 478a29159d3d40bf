/*
 * Holds compile-time on/off switches: five flags for banner and interstitial ads by screen and one
 * for Firebase Analytics, all set true.
 */
package com.telmero.ai.data;

public class AppConfig {

    /**
     * Ads config per Activity
     */
    public static final boolean BANNER_AROUND = true;
    public static final boolean BANNER_DETAIL = true;
    public static final boolean BANNER_FAVORITES = true;
    public static final boolean BANNER_SETTING = true;
    public static final boolean INTERSTITIAL_MAIN = true;


    /**
     * Firebase Analytics
     */
    public static final boolean FIREBASE_ANALYTICS = true;


}
