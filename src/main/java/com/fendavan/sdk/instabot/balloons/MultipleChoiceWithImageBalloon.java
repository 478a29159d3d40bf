/*
 * Multiple-choice balloon that also carries the URL of the unit's image, shown alongside the
 * inherited choice actions.
 */
package com.fendavan.sdk.instabot.balloons;

import com.fendavan.sdk.instabot.InstabotResponse;

import java.util.ArrayList;

public class MultipleChoiceWithImageBalloon extends MultipleChoiceBalloon {
    public String url;

    public MultipleChoiceWithImageBalloon(final ArrayList<InstabotResponse.Data.ConversationTree.Action> actions,
                                          final String url) {
        super(actions);
        this.url = url;
    }
}
