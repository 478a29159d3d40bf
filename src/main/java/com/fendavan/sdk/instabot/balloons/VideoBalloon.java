/*
 * Balloon holding one video URL, which the factory takes from the message text.
 */
package com.fendavan.sdk.instabot.balloons;

public class VideoBalloon extends Balloon {
    public String youtubeUrl;

    public VideoBalloon(final String url) {
        this.youtubeUrl = url;
    }
}
