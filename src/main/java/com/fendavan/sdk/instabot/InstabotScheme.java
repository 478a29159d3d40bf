/*
 * Holds the visual style of the chat screen as a serializable tree of five parts: chat body,
 * message question, user response, chat icon and close button. Each part implements Background,
 * and the question, response and close-button parts also implement Font, so styling code can read
 * colors, images and fonts through one interface whatever the part. Every field in the parts is a
 * reference type left null until set, so null means the style gives no value for it. The parts are
 * inner classes, so each keeps a reference to its InstabotScheme and serializes it along with
 * itself.
 */
package com.fendavan.sdk.instabot;

import android.view.Gravity;

import java.io.Serializable;

public class InstabotScheme implements Serializable {
    /**
     * The five parts are created eagerly, so a new scheme has no null part; only the fields inside
     * them start as null.
     */
    public ChatBody chatBody = new ChatBody();
    public MessageQuestion messageQuestion = new MessageQuestion();
    public UserResponse userResponse = new UserResponse();
    public ChatIcon chatIcon = new ChatIcon();
    public CloseButton closeButton = new CloseButton();

    public enum BackgroundRepeat implements Serializable {
        REPEAT, NO_REPEAT;
    }

    public enum BackgroundPosition implements Serializable {
        TOP, RIGHT, BOTTOM, LEFT, CENTER;

        /**
         * Maps each position to the matching android.view.Gravity constant; the switch covers all
         * five constants, so the 0 default is not reached.
         */
        public  int getGravity(){
            switch (this) {
                case TOP: return Gravity.TOP;
                case RIGHT: return Gravity.RIGHT;
                case BOTTOM: return Gravity.BOTTOM;
                case LEFT: return Gravity.LEFT;
                case CENTER: return Gravity.CENTER;
                default:
                    return 0;
            }
        }
    }

    /**
     * Shared background accessors; the boxed return types let a part report a missing value as
     * null rather than as a default.
     */
    interface Background extends Serializable {

        String getBackgroundColor();

        Float getBackgroundOpacity();

        String getBackgroundImage();

        BackgroundRepeat getBackgroundRepeat();

        BackgroundPosition getBackgroundPosition();
    }

    /**
     * Shared font accessors, each returning null when the part sets no value.
     */
    interface Font extends Serializable {

        String getFontFamily();

        String getColor();

        Integer getFontSize();

        String getFontStyle();
    }

    /**
     * Background-only part, with no size or font fields.
     */
    public class ChatBody implements Background {
        public String backgroundColor;
        public Float backgroundOpacity;
        public String backgroundImage;
        public BackgroundRepeat backgroundRepeat;
        public BackgroundPosition backgroundPosition;

        /**
         * Each getter returns its public field as is, so writing the field directly changes what
         * the interface reports.
         */
        @Override
        public String getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Float getBackgroundOpacity() {
            return backgroundOpacity;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }

        @Override
        public BackgroundRepeat getBackgroundRepeat() {
            return backgroundRepeat;
        }

        @Override
        public BackgroundPosition getBackgroundPosition() {
            return backgroundPosition;
        }
    }

    /**
     * Background and font plus box metrics; width, padding, borderRadius and margin belong to
     * neither interface, so readers must use the fields directly.
     */
    public class MessageQuestion implements Background, Font {
        public String backgroundColor;
        public Float backgroundOpacity;

        public String backgroundImage;
        public BackgroundRepeat backgroundRepeat;
        public BackgroundPosition backgroundPosition;
        /**
         * Null leaves the metric unset.
         */
        public Integer width;
        public Integer padding;
        public Integer borderRadius;
        public Integer margin;

        public String fontFamily;
        public String color;
        public Integer fontSize;
        public String fontStyle;

        @Override
        public String getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Float getBackgroundOpacity() {
            return backgroundOpacity;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }

        @Override
        public BackgroundRepeat getBackgroundRepeat() {
            return backgroundRepeat;
        }

        @Override
        public BackgroundPosition getBackgroundPosition() {
            return backgroundPosition;
        }

        @Override
        public String getFontFamily() {
            return fontFamily;
        }

        @Override
        public String getColor() {
            return color;
        }

        @Override
        public Integer getFontSize() {
            return fontSize;
        }

        @Override
        public String getFontStyle() {
            return fontStyle;
        }
    }

    /**
     * Same fields and accessors as MessageQuestion, kept as a separate type so the two styles are
     * set independently.
     */
    public class UserResponse implements Background, Font {
        public String backgroundColor;
        public Float backgroundOpacity;

        public String backgroundImage;
        public BackgroundRepeat backgroundRepeat;
        public BackgroundPosition backgroundPosition;
        public Integer width;
        public Integer padding;
        public Integer borderRadius;
        public Integer margin;

        public String fontFamily;
        public String color;
        public Integer fontSize;
        public String fontStyle;

        @Override
        public String getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Float getBackgroundOpacity() {
            return backgroundOpacity;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }

        @Override
        public BackgroundRepeat getBackgroundRepeat() {
            return backgroundRepeat;
        }

        @Override
        public BackgroundPosition getBackgroundPosition() {
            return backgroundPosition;
        }

        @Override
        public String getFontFamily() {
            return fontFamily;
        }

        @Override
        public String getColor() {
            return color;
        }

        @Override
        public Integer getFontSize() {
            return fontSize;
        }

        @Override
        public String getFontStyle() {
            return fontStyle;
        }
    }

    /**
     * Background plus size fields; it has no font, so it cannot be passed where a Font is
     * expected.
     */
    public class ChatIcon implements Background {
        public String backgroundColor;
        public Float backgroundOpacity;

        public String backgroundImage;
        public BackgroundRepeat backgroundRepeat;
        public BackgroundPosition backgroundPosition;

        public Integer height;
        public Integer width;
        public Integer borderRadius;
        /**
         * A Boolean, so null is distinct from false, and unboxing a null throws
         * NullPointerException.
         */
        public Boolean isImage;

        @Override
        public String getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Float getBackgroundOpacity() {
            return backgroundOpacity;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }

        @Override
        public BackgroundRepeat getBackgroundRepeat() {
            return backgroundRepeat;
        }

        @Override
        public BackgroundPosition getBackgroundPosition() {
            return backgroundPosition;
        }
    }

    /**
     * Implements both Background and Font and adds its own isImage flag, so text and image styling
     * live on one object.
     */
    public class CloseButton implements Background, Font {
        public String backgroundColor;
        public Float backgroundOpacity;

        public String backgroundImage;
        public BackgroundRepeat backgroundRepeat;
        public BackgroundPosition backgroundPosition;

        public String fontFamily;
        public String color;
        public Integer fontSize;
        public String fontStyle;

        /**
         * Same nullable flag as ChatIcon.isImage; a null here is not the same as false.
         */
        public Boolean isImage;

        @Override
        public String getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Float getBackgroundOpacity() {
            return backgroundOpacity;
        }

        @Override
        public String getBackgroundImage() {
            return backgroundImage;
        }

        @Override
        public BackgroundRepeat getBackgroundRepeat() {
            return backgroundRepeat;
        }

        @Override
        public BackgroundPosition getBackgroundPosition() {
            return backgroundPosition;
        }

        @Override
        public String getFontFamily() {
            return fontFamily;
        }

        @Override
        public String getColor() {
            return color;
        }

        @Override
        public Integer getFontSize() {
            return fontSize;
        }

        @Override
        public String getFontStyle() {
            return fontStyle;
        }
    }
}
