/*
 * Shared static settings: three timeouts of 5, permission request code 200 and splash delay 2000;
 * none are final.
 */
package com.telmero.ai.data;

public class Constant {


    public static long TIMEOUT_AROUND_ME = 5;
    public static long TIMEOUT_PLACE_DETAIL = 5;
    public static long TIMEOUT_DIRECTION = 5;


    public static int DEFAULT_PERMISSION_CODE = 200;

    public static int SPLASH_SCREEN_DELAY = 2000;

}
