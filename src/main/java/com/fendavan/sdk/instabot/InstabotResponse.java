package com.fendavan.sdk.instabot;

import com.fendavan.sdk.base.BaseObject;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A conversation as the API server sends it: its style and the nodes of its tree. The classes are
 * Serializable because a chat carries its conversation to InstabotActivity as an intent extra.
 */
public class InstabotResponse {

    public static class Data extends BaseObject {
        public String applicationName;
        public boolean isSentLimitReached;
        /**
         * The conversation's own style; an app's InstabotScheme overrides it field by field.
         */
        public InstabotScheme messageStyle;
        /**
         * Every node of the conversation; the first one starts it.
         */
        public ArrayList<ConversationTree> conversationTree = new ArrayList<>();

        /**
         * A conversation can be shown while it has a node to start with and its send limit is not
         * reached.
         */
        public boolean isShowable() {
            return !isSentLimitReached && conversationTree != null && !conversationTree.isEmpty();
        }

        /**
         * One node: its message, how it prompts the user ("statement", "multipleChoice",
         * "richMediaCard", "freeText" or "multiSelect") and the actions that answer it.
         */
        public static class ConversationTree extends BaseObject {
            public String messageText;
            public String promptType;
            public ArrayList<Action> actions = new ArrayList<>();
            public Image image;
            public CustomProperty customProperty;
            public String validationErrorMessage;
            /**
             * "resend" or "continue": what a free-text answer that fails valueFormat does.
             */
            public String actionOnValidationError;

            public static class Image implements Serializable {
                public String url;
            }

            /**
             * The user property that a free-text answer fills; name is the key that
             * {CUSTPROP:NAME} placeholders use.
             */
            public static class CustomProperty implements Serializable {
                public String name;
                public String fieldType;
                public String valueFormat;
            }

            /**
             * An answer to a node. type tells what choosing it does: "nextNode" goes on to
             * nextNode, "appPage" opens the app's page with parameters, "link" opens url (mailto:
             * links in the mail app) and "close" ends the conversation. A nextNode action without
             * a next node ends it as well.
             */
            public static class Action extends BaseObject {
                public String type;
                public String buttonText;
                public BaseObject nextNode;
                public String url;
                @JsonAdapter(Parameters.class)
                public HashMap<String, Object> parameters;
                public String[] multiSelectOptions;
                public String cardDescription;
                public Image cardImage;
            }
        }
    }

    /**
     * Reads values as the server wrote them, where plain Gson would make every number a Double (4
     * would come back as 4.0): numbers become BigDecimals, objects LinkedHashMaps in the server's
     * order and arrays ArrayLists, all Serializable for the intent extra. Written as a map again.
     */
    static class Parameters implements JsonDeserializer<Object>, JsonSerializer<Object> {
        @Override
        public JsonElement serialize(Object parameters, Type type, JsonSerializationContext context) {
            return context.serialize(parameters);
        }

        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            if (json.isJsonObject()) {
                HashMap<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    map.put(entry.getKey(), deserialize(entry.getValue(), type, context));
                }
                return map;
            }
            if (json.isJsonArray()) {
                ArrayList<Object> list = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray()) {
                    list.add(deserialize(element, type, context));
                }
                return list;
            }
            boolean number = json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber();
            return number ? json.getAsBigDecimal() : context.deserialize(json, Object.class);
        }
    }
}
