/*
 * Text balloon subtype with no added state; it differs from TextBalloon only by class.
 */
package com.fendavan.sdk.instabot.balloons;

public class UserTextBalloon extends TextBalloon {
    public UserTextBalloon(final String text) {
        super(text);
    }
}
