/*
 * Declares the presenter's side of the chat screen: a view is attached and detached, a
 * conversation starts from its id and chat id, and the other calls add balloons, move through tree
 * nodes, gather input or end the conversation, several in an immediate and a delayed form.
 */
package com.fendavan.sdk.instabot;

import com.fendavan.sdk.instabot.balloons.Balloon;

import java.util.HashMap;
import java.util.List;

/**
 * Walks a conversation for an InstabotView; ActionProcessor calls back into it for each action.
 */
public interface InstabotPresenter {
    void attachView(InstabotView view);

    void detachView();

    void initConversation(long conversationId, long chatId);

    void addBalloons(Balloon... balloons);

    void addBalloons(List<Balloon> balloons);

    void addBalloonsWithDelay(long millis, Balloon... balloons);

    void addBalloonsWithDelay(long millis, List<Balloon> balloons);

    void addUserBalloon(String text);

    void expandTree(long nodeId);

    void expandTreeWithDelay(long nodeId);

    /**
     * The user chose the current node's action at this position.
     */
    void onCallActionWith(int position);

    void showMultiSelect(String[] choices);

    void onSelectOptions(String[] options);

    void showFreeTextInput();

    void showFreeTextInputWithDelay(long millis);

    void checkFreeInput();

    void showError(String msg);

    void setCustomProperty(String key, Object value);

    /**
     * Receives an action's parameters as Parameters read them: a LinkedHashMap that holds
     * BigDecimals, lists and nested maps.
     */
    void processAppPage(HashMap parameters);

    void processMailLink(String link);

    void processHttpLink(String link);

    void closeView();

    void closeViewWithDelay();

    void forceCloseView();
}
