package com.fendavan.sdk.instabot.balloons;

/**
 * One item of the conversation list; InstabotConversationAdapter picks its view by the subclass.
 */
public abstract class Balloon {
}
