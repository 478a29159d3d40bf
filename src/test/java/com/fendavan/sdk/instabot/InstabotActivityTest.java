/*
 * Robolectric tests that drive the chat screen through the conversations Chats.start loads into
 * the run's API server, checking the balloons shown, the answers posted back, the intents started,
 * how a custom scheme styles the screen, recreation, and a queue's shutdown. Each test takes the
 * shared server in setUp. Conversation 1 walks through many node kinds, conversation 2 is a menu
 * of actions that whereTo opens afresh, and conversation 3 is a short multiselect chat. The custom
 * scheme is global, so each test that sets it clears it in a finally block, and the helpers at the
 * end type answers, poll for visibility and read background colours and images.
 */
package com.fendavan.sdk.instabot;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.analytics.ResponseEventActions;
import com.fendavan.sdk.http.RokoWebViewActivity;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.instabot.balloons.adapters.RichMediaCardsAdapter;
import com.fendavan.sdk.instabot.balloons.holders.TextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.UserTextBalloonHolder;
import com.fendavan.sdk.instabot.gif.GifView;
import com.fendavan.sdk.push.PushNotificationHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstabotActivityTest {
    /**
     * Bytes put into the disk cache under the path conversation 1 asks for, so that image balloon
     * can load without a download.
     */
    private static final byte[] GIF = Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", 0);
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    /**
     * The line Chats.balloons gives for conversation 2's menu; tests expect it again each time an
     * answer leads back to the menu.
     */
    private static final String WHERE_TO = "choice: Offers|Mail|Web|Done|Date|Email";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Chats.start loads chat.json's conversations only when the server lacks them, so later
        // tests reuse the same data.
        server = Chats.start();
    }

    @Test
    public void aPushOpensTheChatOfItsConversationWithTheAppsScheme() throws Exception {
        // The scheme has to be set before the push opens the chat, and the finally block clears it
        // so later tests see the default.
        InstabotScheme scheme = new InstabotScheme();
        scheme.chatBody.backgroundColor = "#FF0000";
        Instabot.setCustomScheme(scheme);
        // Reads how many chats were posted so far; the later call waits for one more and takes the
        // entry at exactly that index.
        int chats = server.received("POST", "/chats", 0, 0).size();
        Intent intent;
        try {
            PushNotificationHelper.showInstabot("2");
            intent = Chats.started();
        } finally {
            Instabot.setCustomScheme(null);
        }
        // The new chat posted for the push names conversation 2.
        assertEquals(2, server.received("POST", "/chats", chats + 1, 5000).get(chats).json()
                .getAsJsonObject("conversation").get("objectId").getAsLong());
        assertEquals(2, intent.getLongExtra("conversationId", 0));
        InstabotActivity activity = Robolectric.buildActivity(InstabotActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("bot: Where to?", WHERE_TO), Chats.balloons(activity, 2));
        // The scheme's background colour reaches the screen even though it was cleared once the
        // intent was started.
        assertEquals(0xFFFF0000, color(activity.findViewById(R.id.instabot)));

        // An intent with only the conversation id and no chat extra makes the screen finish at
        // once.
        Intent noChat = new Intent(RokoMobi.getInstance().getApplicationContext(), InstabotActivity.class).putExtra("conversationId", 2L);
        assertTrue(Robolectric.buildActivity(InstabotActivity.class, noChat).setup().get().isFinishing());
    }

    @Test
    public void aConversationShowsEachKindOfNodeInOrderAndPostsItsAnswersAtTheEnd() throws Exception {
        // Only the GIF is cached; the other image of conversation 1 stays missing on purpose.
        DiskCache.getInstance().put("/art/look.gif", GIF);
        final InstabotActivity activity = Chats.open(1).get();
        assertEquals(Arrays.asList("bot: Hi ! See https://youtu.be/vid1", "video", "bot: Your name?", "image"),
                Chats.balloons(activity, 4));
        answer(activity, "Bob");
        // last waits for exactly 7 balloons and returns the final 3, so an extra or missing
        // balloon fails the test.
        assertEquals(Arrays.asList("user: Bob", "bot: Nice to meet you, Bob!", "choice: Go on"), last(activity, 7, 3));
        Chats.tap(activity, "Go on");
        assertEquals(Arrays.asList("user: Go on", "bot: Look", "choice+image: Seen"), last(activity, 10, 3));
        // The GIF comes from the disk cache; the image that can't be had leaves the placeholder.
        RecyclerView chat = activity.findViewById(R.id.chat);
        // Position 9 is the tenth balloon, the image choice just shown; position 3 is the image
        // among the first four, whose file is not cached.
        final GifView look = chat.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.image);
        GifView missing = chat.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image);
        // The GIF may appear either as a set drawable or as a playing animation, so either one
        // ends the wait.
        Chats.waitFor(() -> look.getDrawable() != null || look.isPlaying());
        assertNull(missing.getDrawable());
        assertTrue(Chats.tap(activity, "Seen"));
        // A second tap on the same option finds nothing clickable, so an answered choice can't be
        // answered twice.
        assertFalse(Chats.tap(activity, "Seen"));
        assertEquals(Arrays.asList("user: Seen", "bot: Watch https://www.youtube.com/watch?v=vid2", "choice+video: Watched"),
                last(activity, 13, 3));
        Chats.tap(activity, "Watched");
        assertEquals(Arrays.asList("user: Watched", "bot: Offers", "cards: Tea|Juice"), last(activity, 16, 3));
        // A card wholly inside its list stays bright and clickable when the list sits off its parent's left edge.
        RecyclerView cards = chat.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.rich_media_recycler);
        // Moves the list right by its left padding plus one, then runs setItemsDarkness directly
        // rather than waiting for a scroll to call it.
        cards.offsetLeftAndRight(cards.getPaddingLeft() + 1);
        ((RichMediaCardsAdapter) cards.getAdapter()).setItemsDarkness(cards, false);
        assertTrue(cards.getChildAt(0).isClickable());
        // A dark overlay alpha of 0 means the first card is not dimmed.
        assertEquals(0, cards.getChildAt(0).findViewById(R.id.dark_background).getAlpha(), 0);
        Chats.tap(activity, "Tea");
        assertEquals(Arrays.asList("user: Tea", "bot: Colours?"), last(activity, 18, 2));
        // The multiselect panel is a separate fragment, so its options can be tapped only once it
        // shows.
        Chats.waitFor(visible(activity, R.id.multiselect_fragment_wrapper));
        Chats.tap(activity, "Red");
        Chats.tap(activity, "Blue");
        activity.findViewById(R.id.send_button).performClick();
        // The selected options are joined with ", " in the user balloon, in the order tapped.
        assertEquals(Arrays.asList("user: Red, Blue", "bot: Phone?"), last(activity, 20, 2));
        answer(activity, "12345");
        // The phone node switches the input to numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) activity.findViewById(R.id.freeTextInput)).getInputType());
        // The invalid number adds only the bot's error and no user balloon, and the free-text
        // block stays open for a retry.
        assertEquals(Arrays.asList("bot: Not a phone number"), last(activity, 21, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freeTextBlock).getVisibility());

        // A follow-up conversation set up for the completed event of this one.
        ResponseEventActions.EventAction followUp = new ResponseEventActions.EventAction();
        // Id 7 and conversation 2 are what the completion checks below look for.
        followUp.objectId = 7;
        followUp.eventName = "_ROKO.Conversation.Completed";
        followUp.conversation = new InstabotResponse.Data();
        followUp.conversation.objectId = 2;
        followUp.conversation.conversationTree.add(new InstabotResponse.Data.ConversationTree());
        // Registered in the settings' event action list, so finishing this chat should trigger it.
        RokoMobi.getSettings().eventActionList.add(followUp);
        // Counted just before the last answer, so the follow-up chat is the one at this index.
        int chats = server.received("POST", "/chats", 0, 0).size();
        answer(activity, "555-123-4567");
        // The farewell uses the name given earlier; the screen is still open right after it and
        // closes later.
        assertEquals(Arrays.asList("user: 555-123-4567", "bot: Bye Bob"), last(activity, 23, 2));
        assertFalse(activity.isFinishing());

        JsonObject response = Chats.response(activity);
        assertEquals("completed", response.get("status").getAsString());
        // Nine answers in node order: index 1 holds the typed name and index 6 the multiselect's
        // options as a JSON array.
        assertEquals(9, response.getAsJsonArray("answers").size());
        assertEquals("Bob", response.getAsJsonArray("answers").get(1).getAsJsonObject().get("answer").getAsString());
        assertEquals("[\"Red\",\"Blue\"]", response.getAsJsonArray("answers").get(6).getAsJsonObject().get("selectedOptions").toString());
        // Completion posts a chat for event action 7 and then starts the screen of its
        // conversation 2.
        ApiServer.Call next = server.received("POST", "/chats", chats + 1, 5000).get(chats);
        assertEquals(7, next.json().getAsJsonObject("eventAction").get("objectId").getAsLong());
        assertEquals(2, Chats.started().getLongExtra("conversationId", 0));
        Chats.waitFor(activity::isFinishing);
    }

    @Test
    public void actionsOpenTheAppPageMailOrWebOrCloseAndClosingEarlyIsAbandoned() throws Exception {
        InstabotActivity activity = whereTo();
        Chats.tap(activity, "Offers");
        Intent page = Chats.started();
        // The app page opens with the activity action set in the settings, and the node's
        // parameters go along as a JSON string.
        assertEquals(RokoMobi.getSettings().getInstabotActivity(), page.getAction());
        assertEquals("{\"screen\":\"offers\",\"table\":4}", page.getStringExtra("parameters"));
        assertTrue(activity.isFinishing());
        // Leaving through an action still reports the chat as completed.
        assertEquals("completed", Chats.response(activity).get("status").getAsString());

        Chats.tap(whereTo(), "Mail");
        Intent mail = Chats.started();
        // The mail action sends a SENDTO intent with a mailto address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        Chats.tap(whereTo(), "Web");
        Intent web = Chats.started();
        assertEquals(RokoWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web action opens the SDK's web view activity; its first content child is the WebView
        // that loads the node's URL.
        ViewGroup webContent = Robolectric.buildActivity(RokoWebViewActivity.class, web).setup().get().findViewById(android.R.id.content);
        assertEquals("https://example.com/", shadowOf((WebView) webContent.getChildAt(0)).getLastLoadedUrl());

        final InstabotActivity done = whereTo();
        Chats.tap(done, "Done");
        // Done ends the chat; the screen finishes a little later, so the test polls for it.
        Chats.waitFor(done::isFinishing);

        activity = whereTo();
        // Closing before the end marks the chat abandoned with status noreply, and lastNode
        // records where it stopped.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        JsonObject abandoned = Chats.response(activity);
        assertTrue(abandoned.get("isAbandoned").getAsBoolean());
        assertEquals("noreply", abandoned.get("status").getAsString());
        assertEquals(201, abandoned.getAsJsonObject("lastNode").get("objectId").getAsLong());
    }

    @Test
    public void freeTextTakesTheDateFromThePickerAndTheFirstEmailOrOnContinueTheRawText() throws Exception {
        InstabotActivity activity = whereTo();
        // The date node shows a picker and fills the disabled input from it, so the expected text
        // is built from the picker's year.
        Chats.tap(activity, "Date");
        Chats.waitFor(visible(activity, R.id.datePicker));
        EditText input = activity.findViewById(R.id.freeTextInput);
        String date = "1/1/" + ((DatePicker) activity.findViewById(R.id.datePicker)).getYear();
        assertFalse(input.isEnabled());
        assertEquals(date, input.getText().toString());
        activity.findViewById(R.id.freeTextSend).performClick();
        assertEquals(Arrays.asList("user: " + date, "bot: Where to?", WHERE_TO), last(activity, 7, 3));

        Chats.tap(activity, "Email");
        // Only the email address found in the typed sentence becomes the answer balloon.
        answer(activity, "write to ann@example.com please");
        assertEquals(Arrays.asList("user: ann@example.com", "bot: Where to?", WHERE_TO), last(activity, 12, 3));
        Chats.tap(activity, "Email");
        // Text with no address yields the bot's error balloon followed by the user's raw text.
        answer(activity, "nope");
        assertEquals(Arrays.asList("bot: Odd email", "user: nope"), last(activity, 16, 2));
    }

    @Test
    public void theAppSchemeOverridesTheConversationStyleAndBalloonsFitTheScreen() throws Exception {
        InstabotScheme scheme = new InstabotScheme();
        scheme.chatBody.backgroundColor = "#FF0000";
        scheme.chatBody.backgroundOpacity = 0.5f;
        scheme.messageQuestion.fontSize = 30;
        scheme.chatIcon.backgroundColor = "#0000FF";
        InstabotActivity activity = open(scheme, 1);
        // Opacity 0.5 becomes the alpha byte: 0.5 × 255 rounds to 128, which is 0x80, over red
        // FF0000; the multiselect fragment gets the same colour.
        assertEquals(0x80FF0000, color(activity.findViewById(R.id.instabot)));
        assertEquals(0x80FF0000, color(activity.getFragmentManager().findFragmentById(R.id.multiselect_fragment).getView()));
        Chats.balloons(activity, 4);
        RecyclerView chat = activity.findViewById(R.id.chat);
        TextBalloonHolder text = (TextBalloonHolder) chat.findViewHolderForAdapterPosition(0);
        // The text and balloon colours aren't set in the scheme, so they come from the
        // conversation's own style.
        assertEquals(0xFF00FF00, text.textView.getCurrentTextColor());
        assertEquals(0xFF112233, color(text.textView));
        // fontSize is in scaled pixels, so 30 becomes 30 × scaledDensity pixels, for example 45 at
        // a scaledDensity of 1.5.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.textView.getTextSize(), 0.01);
        // With only a colour given for the icon, it shows a letter as a text child instead of an
        // image.
        assertEquals("T", ((TextView) text.iconLayout.getChildAt(0)).getText());

        // Default sizes are fractions of the shorter screen side: with side 320, the text width is
        // 192, the image's left margin 64 and its height 192.
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals((int) (side * 0.6), text.textView.getLayoutParams().width);
        View image = chat.findViewHolderForAdapterPosition(3).itemView;
        assertEquals((int) (side * 0.2), ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).leftMargin);
        assertEquals((int) (side * 0.6), image.findViewById(R.id.image).getLayoutParams().height);

        // Colours given without a radius keep the layout's shapes: rounded balloons and options, a round icon.
        float corner = activity.getResources().getDimension(R.dimen.instabot_balloon_corner_radius);
        // Colours alone keep the icon an oval and the corner radius from the dimension resource.
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) text.iconLayout.getBackground()).getShape());
        answer(activity, "Bob");
        last(activity, 7, 3);
        TextView user = ((UserTextBalloonHolder) chat.findViewHolderForAdapterPosition(4)).textView;
        assertEquals(0xFF445566, color(user));
        for (View shape : new View[] {text.textView, user, chat.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.option_text)}) {
            assertEquals(corner, ((GradientDrawable) shape.getBackground()).getCornerRadius(), 0.01);
        }
    }

    @Test
    public void theSchemesSizesCloseButtonAndBackgroundImagesShow() throws Exception {
        DiskCache.getInstance().put("/art/wall.png", PNG);
        InstabotScheme scheme = new InstabotScheme();
        // Scheme widths and margins are in dp, so 120 becomes Math.round(120 × density), for
        // example 180 at a density of 1.5.
        scheme.messageQuestion.width = 120;
        scheme.messageQuestion.margin = 60;
        scheme.userResponse.width = 100;
        scheme.userResponse.margin = 10;
        scheme.closeButton.backgroundColor = "#00FF00";
        // With isImage false the close button has no drawable and a visible "Close" label over the
        // green background.
        scheme.closeButton.isImage = false;
        scheme.chatBody.backgroundImage = "/art/wall.png";
        scheme.chatBody.backgroundRepeat = InstabotScheme.BackgroundRepeat.REPEAT;
        scheme.chatIcon.backgroundImage = "/art/wall.png";
        scheme.chatIcon.backgroundPosition = InstabotScheme.BackgroundPosition.CENTER;
        scheme.chatIcon.isImage = true;
        InstabotActivity activity = open(scheme, 1);
        ImageButton close = activity.findViewById(R.id.close_button);
        TextView word = activity.findViewById(R.id.close_label);
        assertEquals(0xFF00FF00, color(close));
        assertNull(close.getDrawable());
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("Close", word.getText().toString());

        float dp = activity.getResources().getDisplayMetrics().density;
        Chats.balloons(activity, 4);
        RecyclerView chat = activity.findViewById(R.id.chat);
        TextBalloonHolder text = (TextBalloonHolder) chat.findViewHolderForAdapterPosition(0);
        assertEquals(Math.round(120 * dp), text.textView.getLayoutParams().width);
        View image = chat.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(Math.round(60 * dp), ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).leftMargin);
        answer(activity, "Bob");
        last(activity, 7, 3);
        UserTextBalloonHolder user = (UserTextBalloonHolder) chat.findViewHolderForAdapterPosition(4);
        // The user balloon's width becomes a maximum width, while the question balloon gets a
        // fixed layout width.
        assertEquals(Math.round(100 * dp), user.textView.getMaxWidth());
        assertEquals(Math.round(10 * dp), ((ViewGroup.MarginLayoutParams) user.itemView.getLayoutParams()).rightMargin);

        // The images come as the balloons' do, over the colours, tiled on the screen and centred in the icon.
        assertEquals(0, text.iconLayout.getChildCount());
        // The image loads later as layer 1 of a LayerDrawable over the colour, so the test polls
        // until the layered background appears.
        BitmapDrawable wall = Chats.waitFor(() -> image(activity.findViewById(R.id.instabot)));
        assertEquals(Shader.TileMode.REPEAT, wall.getTileModeX());
        assertEquals(Gravity.CENTER, Chats.waitFor(() -> image(text.iconLayout)).getGravity());
    }

    @Test
    public void recreationKeepsTheAdapterThePresenterAndThePendingBalloons() throws Exception {
        ActivityController<InstabotActivity> controller = Chats.open(1);
        RecyclerView.Adapter adapter = ((RecyclerView) controller.get().findViewById(R.id.chat)).getAdapter();
        assertEquals(1, Chats.balloons(controller.get(), 1).size());
        // Recreation keeps the same adapter instance and the presenter, so the balloons already
        // queued still arrive.
        controller.recreate();
        InstabotActivity activity = controller.get();
        assertSame(adapter, ((RecyclerView) activity.findViewById(R.id.chat)).getAdapter());
        assertEquals(Arrays.asList("bot: Hi ! See https://youtu.be/vid1", "video", "bot: Your name?", "image"),
                Chats.balloons(activity, 4));
        // The kept adapter serves the new screen, not the old one.
        RecyclerView chat = activity.findViewById(R.id.chat);
        // Holders keep a reference to the activity, which must now be the new screen and not the
        // destroyed one.
        assertSame(activity, ((TextBalloonHolder) chat.findViewHolderForAdapterPosition(0)).activity.get());
        answer(activity, "Ann");
        assertEquals(Arrays.asList("user: Ann", "bot: Nice to meet you, Ann!", "choice: Go on"), last(activity, 7, 3));

        // The choices and the close still waiting at recreation come to the new screen.
        controller = Chats.open(3);
        controller.recreate();
        activity = controller.get();
        Chats.waitFor(visible(activity, R.id.multiselect_fragment_wrapper));
        Chats.tap(activity, "Red");
        activity.findViewById(R.id.send_button).performClick();
        // Recreating right after sending moves the remaining balloons and the close to the new
        // screen.
        controller.recreate();
        activity = controller.get();
        assertEquals(Arrays.asList("bot: Colours?", "user: Red", "bot: Bye"), Chats.balloons(activity, 3));
        Chats.waitFor(activity::isFinishing);
    }

    @Test
    public void aShutQueueHandsBackItsWaitingTasksUnrun() {
        final List<String> ran = new ArrayList<>();
        InstabotQueue queue = new InstabotQueue();
        List<InstabotQueue.Task> waiting = new ArrayList<>();
        for (final String name : new String[] {"late", "next"}) {
            // "late" waits 60 seconds and "next" has no delay, yet neither may run once the queue
            // is shut down.
            waiting.add(new InstabotQueue.Task(name.equals("late") ? 60000 : 0) {
                @Override
                void execute() {
                    ran.add(name);
                }
            });
        }
        queue.put(waiting);
        queue.shutdown();
        // dump after shutdown returns the waiting tasks in the order they were put, and none of
        // them has run.
        assertEquals(waiting, queue.dump());
        assertEquals(Arrays.asList(), ran);
    }

    private static InstabotActivity open(InstabotScheme scheme, long conversationId) {
        // The scheme is applied while the screen is set up, so clearing it afterwards keeps other
        // tests on the default.
        Instabot.setCustomScheme(scheme);
        try {
            return Chats.open(conversationId).get();
        } finally {
            Instabot.setCustomScheme(null);
        }
    }

    private static InstabotActivity whereTo() {
        // Conversation 2's first two balloons are the question and the menu; waiting for both lets
        // taps find the options.
        InstabotActivity activity = Chats.open(2).get();
        Chats.balloons(activity, 2);
        return activity;
    }

    private static BitmapDrawable image(View view) {
        Drawable background = view.getBackground();
        // Layer 1 is the image over the colour layer; a null lets waitFor keep polling until the
        // layered background is set.
        return background instanceof LayerDrawable ? (BitmapDrawable) ((LayerDrawable) background).getDrawable(1) : null;
    }

    private static int color(View view) {
        // Fails with a ClassCastException unless the background is a GradientDrawable, which the
        // tests expect of styled views.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static void answer(InstabotActivity activity, String text) {
        // The free-text block shows only when a text node is waiting, so typing earlier would not
        // reach it.
        Chats.waitFor(visible(activity, R.id.freeTextBlock));
        ((EditText) activity.findViewById(R.id.freeTextInput)).setText(text);
        activity.findViewById(R.id.freeTextSend).performClick();
    }

    private static List<String> last(InstabotActivity activity, int count, int last) {
        List<String> balloons = Chats.balloons(activity, count);
        // Chats.balloons waits for at least count, so this assert turns any extra balloon into a
        // failure.
        assertEquals(count, balloons.size());
        return balloons.subList(count - last, count);
    }

    private static Callable<Boolean> visible(final InstabotActivity activity, final int id) {
        // A check for Chats.waitFor, which keeps running the UI thread while this returns false.
        return () -> activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
