/*
 * Multiple-choice balloon that also carries a video URL; the factory passes the first YouTube link
 * found in the message text.
 */
package com.fendavan.sdk.instabot.balloons;

import com.fendavan.sdk.instabot.InstabotResponse;

import java.util.ArrayList;

public class MultipleChoiceWithVideoBalloon extends MultipleChoiceBalloon {
    public String youtubeUrl;

    public MultipleChoiceWithVideoBalloon(final ArrayList<InstabotResponse.Data.ConversationTree.Action> actions,
                                          final String videoUrl) {
        super(actions);
        youtubeUrl = videoUrl;
    }
}
