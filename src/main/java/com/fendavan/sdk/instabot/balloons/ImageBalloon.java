/*
 * Holds the URL of one picture shown in the conversation.
 */
package com.fendavan.sdk.instabot.balloons;

public class ImageBalloon extends Balloon {
    public String imageUrl;

    public ImageBalloon(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
