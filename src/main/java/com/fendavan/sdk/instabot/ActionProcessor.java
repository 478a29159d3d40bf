package com.fendavan.sdk.instabot;

import com.fendavan.sdk.instabot.InstabotResponse.Data.ConversationTree;

/**
 * Carries out an action of the current node. A user's action first shows the user's answer,
 * marks the chat engaged and fills the node's custom property; then the action goes on to its next
 * node or ends the conversation, which posts it as completed.
 */
public class ActionProcessor {
    static final String NEXT_NODE = "nextNode";
    static final String APP_PAGE = "appPage";
    static final String LINK = "link";
    static final String CLOSE = "close";
    private static final String MAIL_SCHEME = "mailto:";

    private final InstabotLogger logger;
    private ConversationTree currentTree;

    public ActionProcessor(InstabotLogger logger) {
        this.logger = logger;
    }

    public void setCurrentTree(ConversationTree currentTree) {
        this.currentTree = currentTree;
    }

    /**
     * isSystem marks the action a statement node takes by itself: it shows no answer.
     */
    public void process(ConversationTree.Action action, InstabotPresenter presenter, boolean isSystem) {
        if (!isSystem) {
            presenter.addUserBalloon(action.buttonText);
            logger.markAsEngaged();
            if (currentTree != null && currentTree.customProperty != null && currentTree.customProperty.name != null) {
                presenter.setCustomProperty(currentTree.customProperty.name, action.buttonText);
            }
        }

        if (APP_PAGE.equals(action.type)) {
            logger.fireConversationCompletedEvent();
            presenter.processAppPage(action.parameters);
        } else if (LINK.equals(action.type) && action.url != null) {
            logger.fireConversationCompletedEvent();
            if (action.url.startsWith(MAIL_SCHEME)) {
                presenter.processMailLink(action.url);
            } else {
                presenter.processHttpLink(action.url);
            }
        } else if (CLOSE.equals(action.type)) {
            logger.fireConversationCompletedEvent();
            presenter.closeView();
        } else if (action.nextNode != null) {
            presenter.expandTreeWithDelay(action.nextNode.objectId);
        } else {
            // The last node: the user gets time to read it before the screen closes.
            logger.fireConversationCompletedEvent();
            presenter.closeViewWithDelay();
        }
    }
}
