package com.fendavan.sdk.instabot.balloons;

import com.fendavan.sdk.instabot.InstabotResponse;

import java.util.ArrayList;

/**
 * The options of a node, one per action. It takes one tap: the first choice clears isClickable.
 */
public class MultipleChoiceBalloon extends Balloon {
    public ArrayList<InstabotResponse.Data.ConversationTree.Action> actions;
    public boolean isClickable = true;

    public MultipleChoiceBalloon(final ArrayList<InstabotResponse.Data.ConversationTree.Action> actions) {
        this.actions = actions;
    }
}
