package com.fendavan.sdk.instabot.interactors;

import com.fendavan.sdk.instabot.Instabot;
import com.fendavan.sdk.instabot.InstabotResponse;
import com.fendavan.sdk.instabot.InstabotResponse.Data.ConversationTree;

/**
 * The nodes of one conversation, read from Instabot.instabots, and the node the chat is at. It
 * starts at the conversation's first node.
 */
public class ConversationInteractor {
    private final InstabotResponse.Data conversation;
    private ConversationTree currentTree;

    public ConversationInteractor(long conversationId) {
        conversation = Instabot.instabots.get(conversationId);
        currentTree = conversation.conversationTree.get(0);
    }

    public ConversationTree getCurrentTree() {
        return currentTree;
    }

    public void setCurrentTree(ConversationTree currentTree) {
        this.currentTree = currentTree;
    }

    /**
     * Returns null for an id that is not in the conversation.
     */
    public ConversationTree getTree(long nodeId) {
        for (ConversationTree tree : conversation.conversationTree) {
            if (tree.objectId == nodeId) {
                return tree;
            }
        }
        return null;
    }
}
