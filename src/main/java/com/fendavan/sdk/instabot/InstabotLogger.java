/*
 * Records analytics events for one chat conversation and builds the answer record that is sent
 * back to the client. The presenter writes conversationId, chatId, initConversationTime and
 * conversationNodeId into the public fields, and each fire method copies them into an Event queued
 * through RokoLogger. User-input and multiselect calls append to collectedData. The completed or
 * closed call hands collectedData to Instabot.client() and then starts a fresh one, so answers
 * recorded before that call are not part of the next record.
 */
package com.fendavan.sdk.instabot;

import android.text.TextUtils;

import com.fendavan.sdk.analytics.Event;
import com.fendavan.sdk.analytics.RokoLogger;
import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.instabot.entities.ChatCollectedData;

public class InstabotLogger {

    public long conversationId, conversationNodeId, chatId;
    /**
     * System.nanoTime() value taken when the conversation starts; the completed and closed events
     * report the whole seconds elapsed since it.
     */
    public long initConversationTime;
    /**
     * Reported on each user-input and closed event and cleared by the first logged answer, so a
     * closed event carrying true means the user left before answering.
     */
    public boolean isInitialQuestion = true;
    public long sessionTime;
    /**
     * Answers gathered for the current conversation; after each hand-off to the client it is
     * replaced with a new object, not cleared.
     */
    public ChatCollectedData collectedData = new ChatCollectedData();

    private static final String CONVERSATION_ID = "conversationId";
    private static final String TIME_IN_APP = "timeInApp";
    private static final String CONVERSATION_NODE_ID = "conversationNodeId";
    private static final String CONVERSATION_ACTION_ID = "conversationActionId";
    private static final String IS_INITIAL_QUESTION = "isInitialQuestion";
    private static final String QUESTION_TEXT = "questionText";
    private static final String BUTTON_TEXT = "buttonText";
    public static final String ANSWER = "answer";
    private static final String CHAT_ID = "chatId";

    private static final String ROKO_CONVERSATION_SENT = "_ROKO.Conversation.Sent";
    private static final String ROKO_CONVERSATION_SESSION_ENDED = "_ROKO.Conversation.SessionEnded";
    private static final String ROKO_CONVERSATION_USER_INPUT = "_ROKO.Conversation.UserInput";
    private static final String ROKO_CONVERSATION_COMPLETED = "_ROKO.Conversation.Completed";
    private static final String ROKO_CONVERSATION_CLOSED = "_ROKO.Conversation.Closed";

    /**
     * Static, so it uses the passed sessionTime rather than any instance field; integer division
     * truncates, so 2.9e9 ns elapsed reports 2 seconds.
     */
    public static void fireSessionEndEvent(long chatId, long conversationId, long sessionTime) {
        RokoLogger.addEvents(new Event(ROKO_CONVERSATION_SESSION_ENDED)
                .set(CONVERSATION_ID, conversationId)
                .set(TIME_IN_APP, (System.nanoTime() - sessionTime) / 1_000_000_000)
                .set(CHAT_ID, chatId));
    }

    public void fireUserInputEvent(
            InstabotResponse.Data.ConversationTree.Action action, InstabotResponse.Data.ConversationTree currentTree) {
        Event e = buildUserInputEvent(action.objectId, currentTree.messageText, action.buttonText);
        // The ids are read back from the built event rather than from action, so the Answer
        // matches what was logged; the casts need the event to hold them as Long values.
        BaseObject node = new BaseObject((long) e.get(CONVERSATION_NODE_ID));
        collectedData.answers.add(new ChatCollectedData.Answer(
                node, new BaseObject((long) e.get(CONVERSATION_ACTION_ID)), (String) e.get(BUTTON_TEXT)));
        collectedData.lastNode = node;
        RokoLogger.addEvents(e);
        // Cleared only after the event is built, so the first answer is itself reported with
        // isInitialQuestion true.
        isInitialQuestion = false;
    }

    public void markAsEngaged() {
        collectedData.status = ChatCollectedData.ENGAGED;
    }

    public void fireConversationCompletedEvent() {
        Event e = new Event(ROKO_CONVERSATION_COMPLETED)
                .set(CONVERSATION_ID, conversationId)
                .set(TIME_IN_APP, (System.nanoTime() - initConversationTime) / 1_000_000_000)
                .set(CHAT_ID, chatId);
        // Read from the event before collectedData is replaced, so the record and the event carry
        // the same seconds.
        collectedData.timeSpentSeconds = (long) e.get(TIME_IN_APP);
        collectedData.status = ChatCollectedData.COMPLETED;
        Instabot.client().setChatResponseCmd(chatId, collectedData);
        // The hand-off above comes first; answers logged after this point go into the new record.
        collectedData = new ChatCollectedData();
        RokoLogger.addEvents(e);
    }

    public void fireConversationClosedEvent() {
        Event e = new Event(ROKO_CONVERSATION_CLOSED)
                .set(CONVERSATION_ID, conversationId)
                .set(CONVERSATION_NODE_ID, conversationNodeId)
                .set(TIME_IN_APP, (System.nanoTime() - initConversationTime) / 1_000_000_000)
                .set(IS_INITIAL_QUESTION, isInitialQuestion)
                .set(CHAT_ID, chatId);
        // lastNode becomes the node on screen at closing time, overriding the node set by the last
        // answer.
        collectedData.isAbandoned = true;
        collectedData.lastNode = new BaseObject((long) e.get(CONVERSATION_NODE_ID));
        collectedData.timeSpentSeconds = (long) e.get(TIME_IN_APP);
        Instabot.client().setChatResponseCmd(chatId, collectedData);
        collectedData = new ChatCollectedData();
        RokoLogger.addEvents(e);
    }

    public void fireConversationSentEvent() {
        RokoLogger.addEvents(new Event(ROKO_CONVERSATION_SENT)
                .set(CONVERSATION_ID, conversationId)
                .set(CHAT_ID, chatId));
    }

    /**
     * buttonText is written under both BUTTON_TEXT and ANSWER; for multiselect it is the joined
     * option string.
     */
    private Event buildUserInputEvent(long objectId, String messageText, String buttonText) {
        return new Event(ROKO_CONVERSATION_USER_INPUT)
                .set(CONVERSATION_ID, conversationId)
                .set(CONVERSATION_NODE_ID, conversationNodeId)
                .set(CONVERSATION_ACTION_ID, objectId)
                .set(IS_INITIAL_QUESTION, isInitialQuestion)
                .set(QUESTION_TEXT, messageText)
                .set(BUTTON_TEXT, buttonText)
                .set(ANSWER, buttonText)
                .set(CHAT_ID, chatId);
    }

    public void fireMultiselectEvents(long objectId, String messageText, String[] options) {
        // Options are joined with a bare comma and cut to 256 characters for the event only, while
        // the Answer keeps the full array; for example {"Red","Blue"} logs "Red,Blue".
        String data = TextUtils.join(",", options);
        if (data.length() > 256) {
            data = data.substring(0, 256);
        }

        Event e = buildUserInputEvent(objectId, messageText, data);
        ChatCollectedData.Answer answer = new ChatCollectedData.Answer(
                (long) e.get(CONVERSATION_NODE_ID), (long) e.get(CONVERSATION_ACTION_ID), options);
        collectedData.answers.add(answer);
        collectedData.lastNode = answer.node;
        RokoLogger.addEvents(e);
        isInitialQuestion = false;
    }
}
