package com.fendavan.sdk.instabot.balloons;

import com.fendavan.sdk.instabot.InstabotResponse;

import java.util.ArrayList;

/**
 * A row of cards, one per action. position is the card the row is snapped to; like the options,
 * the cards take one tap.
 */
public class RichMediaBalloon extends Balloon {
    public ArrayList<InstabotResponse.Data.ConversationTree.Action> actions;
    public boolean isClickable = true;
    public int position;

    public RichMediaBalloon(final ArrayList<InstabotResponse.Data.ConversationTree.Action> actions) {
        this.actions = actions;
    }
}
