package com.fendavan.sdk.instabot;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.analytics.TestSdk;
import com.fendavan.sdk.instabot.balloons.holders.ImageBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceWithImageBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.MultipleChoiceWithVideoBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.RichMediaBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.TextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.UserTextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.VideoBalloonHolder;
import com.fendavan.sdk.instabot.entities.Chat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs chats against the API stand-in serving chat.json, and reads the chat screen as a user sees it.
 */
final class Chats {
    static ApiServer server;

    /**
     * Starts the SDK against the run's API stand-in, which serves the conversations of chat.json too.
     */
    static ApiServer start() throws Exception {
        server = TestSdk.start();
        if (server.find("conversations", 1) == null) {
            JsonObject chats = new Gson().fromJson(new InputStreamReader(Chats.class.getResourceAsStream("chat.json"), "UTF-8"), JsonObject.class);
            server.array("conversations").addAll(chats.getAsJsonArray("conversations"));
        }
        return server;
    }

    /**
     * Opens the conversation as the SDK does and shows the screen that Instabot.show starts.
     */
    static ActivityController<InstabotActivity> open(long conversationId) {
        new Instabot().show(conversationId, 0);
        return Robolectric.buildActivity(InstabotActivity.class, started()).setup();
    }

    /**
     * Waits for the next activity that the app starts, leaving out the screens of the run's other
     * conversations (its appOpen conversation shows on the run's first download).
     */
    static Intent started() {
        return waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent != null && intent.getLongExtra("conversationId", 0) >= 10 ? null : intent;
        });
    }

    /**
     * What the screen's chat posted as its collected answers.
     */
    static JsonObject response(InstabotActivity activity) throws InterruptedException {
        long chatId = ((Chat) activity.getIntent().getSerializableExtra("chat")).objectId;
        return server.received("PUT", "/chats/" + chatId + "/response", 1, 5000).get(0).json();
    }

    /**
     * Runs the UI thread (its clock going along) until the check gives a value other than null or
     * false; fails after 10 seconds.
     */
    static <T> T waitFor(Callable<T> check) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                T value = check.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
        return null;
    }

    /**
     * The balloons on the screen, laid out, one line each: "bot: text", "user: text", "image",
     * "video", "choice: a|b" (with "+image" or "+video") and "cards: a|b".
     */
    static List<String> balloons(InstabotActivity activity) {
        RecyclerView chat = activity.findViewById(R.id.chat);
        layout(chat);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = chat.findViewHolderForAdapterPosition(i);
            if (holder instanceof UserTextBalloonHolder) {
                lines.add("user: " + ((UserTextBalloonHolder) holder).textView.getText());
            } else if (holder instanceof TextBalloonHolder) {
                lines.add("bot: " + ((TextBalloonHolder) holder).textView.getText());
            } else if (holder instanceof ImageBalloonHolder) {
                lines.add("image");
            } else if (holder instanceof VideoBalloonHolder) {
                lines.add("video");
            } else if (holder instanceof MultipleChoiceBalloonHolder) {
                lines.add("choice" + (holder instanceof MultipleChoiceWithImageBalloonHolder ? "+image" : "")
                        + (holder instanceof MultipleChoiceWithVideoBalloonHolder ? "+video" : "")
                        + ": " + texts(holder.itemView.findViewById(R.id.options), R.id.option_text));
            } else if (holder instanceof RichMediaBalloonHolder) {
                lines.add("cards: " + texts(holder.itemView.findViewById(R.id.rich_media_recycler), R.id.button));
            } else {
                lines.add(String.valueOf(holder));
            }
        }
        return lines;
    }

    /**
     * Waits until the screen shows this many balloons and returns them.
     */
    static List<String> balloons(final InstabotActivity activity, final int count) {
        return waitFor(() -> {
            List<String> lines = balloons(activity);
            return lines.size() >= count ? lines : null;
        });
    }

    /**
     * Taps the option, card or chip with this text, as a user would; false when it takes no tap.
     */
    static boolean tap(InstabotActivity activity, String text) {
        View screen = activity.findViewById(R.id.instabot);
        layout(screen);
        View view = find(screen, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        return texts.toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
    }

    private Chats() {
    }
}
