package com.fendavan.sdk.instabot.balloons;

/**
 * A message of the bot. addingTime is stamped when the balloon enters the list; isAnimated is set
 * once its typing indicator has been shown.
 */
public class TextBalloon extends Balloon {
    public String message;
    public long addingTime;
    public boolean isAnimated;

    public TextBalloon(final String message) {
        this.message = message;
    }
}
