package com.fendavan.sdk.instabot;

import android.content.Context;
import android.content.Intent;

import com.fendavan.sdk.RokoMobi;
import com.fendavan.sdk.base.BaseObject;
import com.fendavan.sdk.base.BaseResponse;
import com.fendavan.sdk.http.Call;
import com.fendavan.sdk.http.Response;
import com.fendavan.sdk.http.RokoHttp;
import com.fendavan.sdk.http.annotations.Body;
import com.fendavan.sdk.http.annotations.POST;
import com.fendavan.sdk.http.annotations.PUT;
import com.fendavan.sdk.http.annotations.Path;
import com.fendavan.sdk.http.callbacks.LogOnOnFailureCallback;
import com.fendavan.sdk.http.callbacks.OnSuccessCallback;
import com.fendavan.sdk.instabot.entities.Chat;
import com.fendavan.sdk.instabot.entities.ChatCollectedData;
import com.fendavan.sdk.tools.ActivityUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens conversations: asks the API server for a chat with the conversation and shows it in
 * InstabotActivity, styled by the app's InstabotScheme when one is set.
 */
public class Instabot {
    private static final String TAG = "Instabot";

    /**
     * Conversations by id: those of the downloaded event actions and those of opened chats. The
     * chat screen reads its conversation from here.
     */
    public static final Map<Long, InstabotResponse.Data> instabots = new ConcurrentHashMap<>();

    private static InstabotScheme customScheme;

    /**
     * Styles every conversation opened after this call; null goes back to the conversations' own
     * styles.
     */
    public static void setCustomScheme(InstabotScheme scheme) {
        customScheme = scheme;
    }

    /**
     * Creates a chat for the conversation, reached through the event action (0 when none), and
     * opens it. A failed request is only logged.
     */
    public void show(final long conversationId, long eventActionId) {
        client().createChat(new ChatRequest(conversationId, eventActionId))
                .onSuccess(new OnSuccessCallback<ChatResponse>() {
                    @Override
                    public void success(ChatResponse response) {
                        Chat chat = response.data;
                        if (chat != null && chat.conversation != null) {
                            instabots.put(conversationId, chat.conversation);
                        }
                        Context context = RokoMobi.getInstance().getApplicationContext();
                        Intent intent = new Intent(context, InstabotActivity.class);
                        intent.putExtra("conversationId", conversationId);
                        intent.putExtra("chat", chat);
                        intent.putExtra("customScheme", customScheme);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtils.safeStartActivity(context, intent);
                    }
                })
                .onFailure(new LogOnOnFailureCallback(TAG));
    }

    interface InstabotAPI {
        /**
         * resolve asks the server to embed the conversation, its tree and its style in the chat.
         */
        @POST("/chats?resolve=conversation,conversation.conversationTree,conversation.MessageStyle")
        Call<ChatResponse, Response> createChat(@Body ChatRequest request);

        @PUT("/chats/{chatId}/response")
        Call<Response, Response> setChatResponseCmd(@Path("chatId") long chatId, @Body ChatCollectedData data);
    }

    /**
     * Built on each use, so it follows the current apiUrl setting.
     */
    static InstabotAPI client() {
        return RokoHttp.client(RokoMobi.getSettings().apiUrl, InstabotAPI.class);
    }

    static class ChatRequest {
        BaseObject conversation;
        BaseObject eventAction;

        ChatRequest(long conversationId, long eventActionId) {
            conversation = new BaseObject(conversationId);
            eventAction = eventActionId == 0 ? null : new BaseObject(eventActionId);
        }
    }

    static class ChatResponse extends BaseResponse {
        Chat data;
    }
}
