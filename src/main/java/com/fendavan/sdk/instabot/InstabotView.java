package com.fendavan.sdk.instabot;

import com.fendavan.sdk.instabot.balloons.Balloon;

/**
 * The chat screen as InstabotPresenter drives it.
 */
public interface InstabotView {
    void showBalloons(Balloon... balloons);

    void showBalloonsWithDelay(long delay, Balloon... balloons);

    void showFreeTextInput(InstabotResponse.Data.ConversationTree tree);

    void showFreeTextInputWithDelay(long delay, InstabotResponse.Data.ConversationTree tree);

    void showMultiSelect(String[] options);

    /**
     * Opens the app's own page (Settings.getInstabotActivity) with the action's parameters as JSON.
     */
    void showAppPage(String parameters);

    void openMailLink(String url);

    void openHttpLink(String url);

    void close();

    void closeWithDelay(long delay);

    void forceClose();
}
