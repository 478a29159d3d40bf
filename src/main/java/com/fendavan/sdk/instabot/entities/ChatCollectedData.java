/*
 * Holds what one chat run collected. It is Serializable together with its nested Answer type, so
 * the whole record with its answers can be serialized at once. The status starts as NO_REPLY. The
 * answers list starts empty rather than null, so it can be appended to without a check.
 */
package com.fendavan.sdk.instabot.entities;

import com.fendavan.sdk.base.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatCollectedData implements Serializable {
    public static final String NO_REPLY = "noreply";
    public static final String ENGAGED = "engaged";
    public static final String COMPLETED = "completed";

    public String startDate;
    public String status = NO_REPLY;
    public BaseObject lastNode;
    public boolean isAbandoned;
    public long timeSpentSeconds;
    public ArrayList<Answer> answers = new ArrayList<Answer>();

    /**
     * Each constructor fills either the free-text answer or the texts of the selected options,
     * never both.
     * The id-based overloads wrap the ids in new BaseObject instances.
     */
    public static class Answer implements Serializable {
        public BaseObject node;
        public BaseObject action;
        public String answer; // text entered by the user
        public String[] selectedOptions; // texts of the selected options

        /**
         * The no-argument form leaves node, action and both answer fields null.
         */
        public Answer() {
        }

        public Answer(BaseObject node, BaseObject action, String answer) {
            this(node, action);
            this.answer = answer;
        }

        public Answer(long nodeId, long actionId, String answer) {
            this(nodeId, actionId);
            this.answer = answer;
        }

        public Answer(BaseObject node, BaseObject action, String[] selectedOptions) {
            this(node, action);
            this.selectedOptions = selectedOptions;
        }

        public Answer(long nodeId, long actionId, String[] selectedOptions) {
            this(nodeId, actionId);
            this.selectedOptions = selectedOptions;
        }

        /**
         * Both id-based overloads come through here, so ids are wrapped once and then passed to
         * the object-based constructor below.
         */
        private Answer(long nodeId, long actionId) {
            this(new BaseObject(nodeId), new BaseObject(actionId));
        }

        private Answer(BaseObject node, BaseObject action) {
            this.node = node;
            this.action = action;
        }
    }
}
