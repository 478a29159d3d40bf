/*
 * Drives an Instabot chat screen: it walks a conversation tree, shows each node's messages as
 * balloons in the attached view, and turns user choices into logged events and follow-up actions.
 * initConversation must run first; it fills the shared InstabotLogger, fires the sent event,
 * creates the ConversationInteractor and expands the current node. expandTree shows a node's
 * balloons and then, by prompt type, runs a statement at once, opens free-text input or shows
 * multiselect options. Choices return through onCallActionWith and onSelectOptions, which log them
 * and pass the action to ActionProcessor with this presenter as callback. The view methods need
 * attachView first, since detachView sets the view to null.
 */
package com.fendavan.sdk.instabot;

import android.text.TextUtils;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.account.RokoAccount;
import com.fendavan.sdk.instabot.InstabotResponse.Data.ConversationTree;
import com.fendavan.sdk.instabot.balloons.Balloon;
import com.fendavan.sdk.instabot.balloons.BalloonFactory;
import com.fendavan.sdk.instabot.balloons.TextBalloon;
import com.fendavan.sdk.instabot.balloons.UserTextBalloon;
import com.fendavan.sdk.instabot.interactors.ConversationInteractor;
import com.fendavan.sdk.json.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstabotPresenterImpl implements InstabotPresenter {
    private static final String CUSTPROP_PREFIX = "CUSTPROP:";
    /**
     * The trailing Z is left unparsed by innerDateFormat, and both formatters use the default time
     * zone.
     */
    private static final String datePattern = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z";
    private static final SimpleDateFormat innerDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private ConversationInteractor interactor;
    private BalloonFactory balloonFactory = new BalloonFactory();
    private InstabotView view;
    private InstabotLogger logger = new InstabotLogger();
    /**
     * Receives the same logger instance whose fields this presenter updates.
     */
    private ActionProcessor actionProcessor = new ActionProcessor(logger);
    /**
     * Filled by setCustomProperty and applied after the logged-in user's properties when a message
     * is formatted.
     */
    private Map<String, Object> customProperties = new HashMap<String, Object>();

    @Override
    public void attachView(InstabotView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void addBalloons(Balloon... balloons) {
        if (balloons != null) {
            view.showBalloons(balloons);
        }
    }

    @Override
    public void addBalloons(List<Balloon> balloons) {
        // Copies the list into an array and defers to the varargs form, which skips a null array
        // but needs an attached view.
        Balloon[] params = new Balloon[balloons.size()];
        balloons.toArray(params);
        addBalloons(params);
    }

    @Override
    public void addBalloonsWithDelay(long millis, Balloon... balloons) {
        if (balloons != null) {
            view.showBalloonsWithDelay(millis, balloons);
        }
    }

    @Override
    public void addBalloonsWithDelay(long millis, List<Balloon> balloons) {
        Balloon[] params = new Balloon[balloons.size()];
        balloons.toArray(params);
        addBalloonsWithDelay(millis, params);
    }

    @Override
    public void initConversation(long conversationId, long chatId) {
        logger.conversationId = conversationId;
        logger.chatId = chatId;
        logger.initConversationTime = System.nanoTime();
        logger.fireConversationSentEvent();
        interactor = new ConversationInteractor(conversationId);
        // Expands with zero delay, so the first balloon is handed to the view at once.
        expandTree(interactor.getCurrentTree().objectId);
    }

    @Override
    public void onCallActionWith(int position) {
        ConversationTree tree = interactor.getCurrentTree();
        // position indexes the current node's actions; a user choice is passed with isSystem
        // false.
        processAction(tree.actions.get(position), false);
    }

    @Override
    public void expandTree(long nodeId) {
        this.expandTree(nodeId, 0);
    }

    @Override
    public void expandTreeWithDelay(long nodeId) {
        this.expandTree(nodeId, 1000);
    }

    /**
     * An unknown nodeId (getTree returns null) leaves the current tree and the screen unchanged.
     */
    private void expandTree(long nodeId, long delay) {
        ConversationTree tree = interactor.getTree(nodeId);
        if (tree != null) {
            interactor.setCurrentTree(tree);

            // Balloons are built from the text with custom properties substituted; the original is restored afterwards
            String messageText = tree.messageText;
            tree.messageText = formatMessage(tree.messageText);

            // Set before the balloons are built, so any event fired from here on names this node.
            logger.conversationNodeId = tree.objectId;
            List<Balloon> balloons = balloonFactory.buildBalloons(tree);
            tree.messageText = messageText;
            // With no balloons nothing else happens, not even the prompt handling below; otherwise
            // the first balloon waits delay ms (0 or 1000) and the rest 1000 ms, both timed by the
            // view.
            if (balloons.size() != 0) {
                addBalloonsWithDelay(delay, balloons.get(0));
                if (balloons.size() > 1) {
                    addBalloonsWithDelay(1000, balloons.subList(1, balloons.size()));
                }
                if ("statement".equals(tree.promptType)) {
                    // A statement takes no user answer, so its first action runs at once as a
                    // system action, though it is still logged as user input.
                    processAction(tree.actions.get(0), true);
                } else if ("freeText".equals(tree.promptType)) {
                    // freeText opens the input after 1000 ms; other prompt types wait for
                    // onCallActionWith.
                    showFreeTextInputWithDelay(1000);
                } else if ("multiSelect".equals(tree.promptType)) {
                    // The multiselect choices are read from the first action only.
                    String[] choices = tree.actions.get(0).multiSelectOptions;
                    showMultiSelect(choices);
                }
            }
        }
    }

    @Override
    public void showMultiSelect(String[] choices) {
        view.showMultiSelect(choices);
    }

    @Override
    public void onSelectOptions(String[] options) {
        ConversationTree tree = interactor.getCurrentTree();
        ConversationTree.Action action = tree.actions.get(0);
        // The ", "-joined text is stored on the action itself for ActionProcessor, while the
        // logger joins the raw options with "," and trims them to 256 characters.
        action.buttonText = TextUtils.join(", ", options);
        logger.fireMultiselectEvents(action.objectId, tree.messageText, options);

        actionProcessor.setCurrentTree(tree);
        // processAction is bypassed here, so no plain user-input event is fired on top of the
        // multiselect one.
        actionProcessor.process(action, this, false);
    }

    private String formatMessage(String message) {
        // Null or empty text is returned unchanged.
        if (!TextUtils.isEmpty(message)) {
            if (RokoAccount.getLoginUser(RokoMobi.getInstance()) != null) {
                // Account properties run first; once one replaces a placeholder, a local property
                // with the same key finds nothing left to replace, so the account value wins.
                for (Map.Entry<String, Object> item : RokoAccount.getLoginUser().customProperties
                        .entrySet()) {
                    message = formatMessage(message, item.getKey(), item.getValue());
                }
            }
            // After this loop, the cleanup removes only tokens made of letters, digits and
            // underscores, so {CUSTPROP:FIRST-NAME} survives; it also strips every "mailto:" in
            // the text.
            for (Map.Entry<String, Object> item : customProperties.entrySet()) {
                message = formatMessage(message, item.getKey(), item.getValue());
            }
            // Drop placeholders that had no matching property
            message = message.replaceAll("\\{\\w+:\\w+\\}", "").replace("mailto:", "");
        }
        return message;
    }

    /**
     * Replaces {CUSTPROP:KEY}, where KEY is the key upper-cased, with the value as is. Float
     * and double values lose a trailing ".0" (3.0 gives "3", 3.5 stays "3.5"). Strings matching
     * datePattern are shown as MM/dd/yyyy. String arrays become "a, b". Null, and a date that
     * fails to parse, give an empty string, which removes the placeholder.
     */
    private String formatMessage(String message, String key, Object value) {
        String printableValue = "";
        if (value instanceof Float || value instanceof Double) {
            printableValue = String.valueOf(value);
            // 2.5f stays "2.5", but 1.0E10 keeps its exponent form because it does not end in
            // ".0".
            if (printableValue.endsWith(".0")) {
                printableValue = printableValue.substring(0, printableValue.length() - 2);
            }
        } else if (value instanceof String && !((String) value).isEmpty() && ((String) value).matches(datePattern)) {
            try {
                Date newDate = innerDateFormat.parse((String) value);
                printableValue = displayDateFormat.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (value instanceof String[]) {
            // An empty array gives "", because "[]" loses both of its characters.
            printableValue =
                    Arrays.asList((String[]) value).toString().substring(1, Arrays.asList((String[]) value).toString().length() - 1);
        } else if (value != null) {
            printableValue = String.valueOf(value);
        }

        // Only the exact upper-case placeholder is replaced, so key "age" fills {CUSTPROP:AGE} but
        // not {CUSTPROP:age}; the caller's cleanup then removes the latter.
        return message.replace("{" + CUSTPROP_PREFIX + key.toUpperCase() + "}", printableValue);
    }

    @Override
    public void showError(String msg) {
        addBalloons(new TextBalloon(msg));
    }

    @Override
    public void showFreeTextInput() {
        view.showFreeTextInput(interactor.getCurrentTree());
    }

    @Override
    public void showFreeTextInputWithDelay(long millis) {
        view.showFreeTextInputWithDelay(millis, interactor.getCurrentTree());
    }

    @Override
    public void addUserBalloon(String text) {
        addBalloons(new UserTextBalloon(text));
    }

    @Override
    public void processAppPage(HashMap parameters) {
        // The parameters reach the view as a JSON string.
        view.showAppPage(Json.serialize(parameters));
    }

    @Override
    public void processMailLink(String link) {
        view.openMailLink(link);
    }

    @Override
    public void processHttpLink(String link) {
        view.openHttpLink(link);
    }

    @Override
    public void closeView() {
        view.close();
    }

    @Override
    public void closeViewWithDelay() {
        // Closes after 3000 ms without firing the closed event; of these close methods only
        // forceCloseView fires it.
        view.closeWithDelay(3000);
    }

    @Override
    public void forceCloseView() {
        // Fired first; it hands the abandoned record to the client and resets the logger's
        // collected answers.
        logger.fireConversationClosedEvent();
        view.forceClose();
    }

    /**
     * Replaces the interactor that initConversation creates; every tree lookup in this class goes
     * through this field.
     */
    void setInteractor(ConversationInteractor interactor) {
        this.interactor = interactor;
    }

    void setBalloonFactory(BalloonFactory balloonFactory) {
        this.balloonFactory = balloonFactory;
    }

    void setActionProcessor(ActionProcessor actionProcessor) {
        this.actionProcessor = actionProcessor;
    }

    private void processAction(ConversationTree.Action action, boolean isSystem) {
        ConversationTree tree = interactor.getCurrentTree();
        // Logged before ActionProcessor runs, against the current tree and the logger's current
        // node id.
        logger.fireUserInputEvent(action, tree);

        actionProcessor.setCurrentTree(tree);
        actionProcessor.process(action, this, isSystem);
    }

    @Override
    public void checkFreeInput() {
        // Shows free-text input again without delay, and only when the current node asks for free
        // text.
        if ("freeText".equals(interactor.getCurrentTree().promptType)) {
            showFreeTextInput();
        }
    }

    @Override
    public void setCustomProperty(String key, Object value) {
        // Stored both on the account and locally; it affects only messages expanded later, not
        // balloons already shown.
        RokoAccount.setUserCustomProperty(key, value);
        customProperties.put(key, value);
    }
}
