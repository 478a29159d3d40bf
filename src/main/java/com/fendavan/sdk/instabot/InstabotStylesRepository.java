/*
 * Merges the conversation's message style with the app's scheme once, in the constructor, and
 * keeps named Style objects that apply the merged scheme to the chat's views and holders. A caller
 * gets a Style by name and hands it the matching target, which that Style casts to its own type.
 * Private helpers do the work for text, backgrounds and the icon, converting dp to pixels and
 * parsing colours along the way. Balloon width and margin come from the scheme when it sets them,
 * else from the pixel sizes passed to setLayoutParameters. Background images load in the
 * background through LoadTask and the disk cache, and are laid over the view's background on the
 * UI thread.
 */
package com.fendavan.sdk.instabot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendavan.sdk.R;
import com.fendavan.sdk.http.imageloader.DiskCache;
import com.fendavan.sdk.instabot.balloons.adapters.MultipleChoiceOptionAdapter;
import com.fendavan.sdk.instabot.balloons.adapters.RichMediaCardsAdapter;
import com.fendavan.sdk.instabot.balloons.holders.TextBalloonHolder;
import com.fendavan.sdk.instabot.balloons.holders.UserTextBalloonHolder;
import com.fendavan.sdk.instabot.gif.GifView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat screen's look: the conversation's message style with every value the app's
 * InstabotScheme sets put over it, and the balloon sizes the screen computes. Values that neither
 * sets keep the layouts' own. Sizes in a scheme are dp, font sizes sp, colours "#RRGGBB".
 */
public class InstabotStylesRepository {
    private static final String TAG = "InstabotStyles";

    /**
     * Built once by merge; each Style reads it every time it is applied.
     */
    private final InstabotScheme scheme;
    private final String applicationName;
    private final Map<String, Style> styles = new HashMap<>();
    /**
     * Zero until setLayoutParameters runs; they are read when a style or getter is called, so
     * anything applied earlier gets zero where the scheme sets no size.
     */
    private int balloonWidth;
    private int sideMargin;
    private int richMediaCardHeight;

    /**
     * Applies one element's style to the view or holder that shows it.
     */
    public abstract static class Style {
        /**
         * Each implementation casts target to the one view or holder type it is registered for;
         * any other type throws ClassCastException.
         */
        public abstract void applyTo(Object target);
    }

    public InstabotStylesRepository(InstabotScheme messageStyle, String applicationName, InstabotScheme customScheme) {
        this.scheme = merge(messageStyle, customScheme);
        this.applicationName = applicationName;

        // The multi-select picker shares the chat's background.
        Style background = new Style() {
            @Override
            public void applyTo(Object target) {
                // No radius or padding is passed, so the view keeps its layout shape and padding
                // and only its colour and image change.
                applyBackground((View) target, scheme.chatBody, null, null);
            }
        };
        styles.put("background", background);
        styles.put("multiselect", background);
        styles.put("dialogue", new Style() {
            @Override
            public void applyTo(Object target) {
                TextBalloonHolder holder = (TextBalloonHolder) target;
                InstabotScheme.MessageQuestion question = scheme.messageQuestion;
                applyFont(holder.textView, question);
                applyBackground(holder.textView, question, question.borderRadius, question.padding);
                applyIcon(holder.iconLayout);
            }
        });
        styles.put("user_dialogue", new Style() {
            @Override
            public void applyTo(Object target) {
                UserTextBalloonHolder holder = (UserTextBalloonHolder) target;
                InstabotScheme.UserResponse response = scheme.userResponse;
                // Max width rather than width keeps a short answer in a narrow balloon; width and
                // right margin come from userResponse when set, else from balloonWidth and
                // sideMargin, and the cast needs itemView to have margin layout params.
                holder.textView.setMaxWidth(response.width == null ? balloonWidth : px(response.width));
                ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).rightMargin =
                        response.margin == null ? sideMargin : px(response.margin);
                applyFont(holder.textView, response);
                applyBackground(holder.textView, response, response.borderRadius, response.padding);
            }
        });
        styles.put("multiple_choice", new Style() {
            @Override
            public void applyTo(Object target) {
                MultipleChoiceOptionAdapter.MultipleChoiceOptionHolder holder =
                        (MultipleChoiceOptionAdapter.MultipleChoiceOptionHolder) target;
                InstabotScheme.UserResponse response = scheme.userResponse;
                applyFont(holder.textView, response);
                applyBackground(holder.textView, response, response.borderRadius, response.padding);
            }
        });
        styles.put("rich_media_card", new Style() {
            @Override
            public void applyTo(Object target) {
                RichMediaCardsAdapter.RichMediaCardHolder holder = (RichMediaCardsAdapter.RichMediaCardHolder) target;
                // The card takes the question's colour and corner radius without padding; its
                // button takes the answer's colour with no radius, keeping the button layout's
                // shape.
                applyBackground(holder.itemView, scheme.messageQuestion, scheme.messageQuestion.borderRadius, null);
                applyFont(holder.button, scheme.userResponse);
                applyBackground(holder.button, scheme.userResponse, null, null);
            }
        });
        // Without an image the close button shows its word, the label laid over it.
        styles.put("close_button", new Style() {
            @Override
            public void applyTo(Object target) {
                ImageButton button = (ImageButton) target;
                // The label is found as a sibling inside the button's parent, so that parent must
                // hold R.id.close_label or the font call below gets null.
                TextView label = ((View) button.getParent()).findViewById(R.id.close_label);
                InstabotScheme.CloseButton style = scheme.closeButton;
                applyBackground(button, style, null, null);
                applyFont(label, style);
                // isImage is a Boolean with three states: null leaves image and label as the
                // layout has them, false removes the image and true hides the label.
                if (Boolean.FALSE.equals(style.isImage)) {
                    button.setImageDrawable(null);
                    // The placeholder's white word would stand on the bare screen.
                    if (style.color == null && style.backgroundColor == null) {
                        label.setTextColor(label.getResources().getColor(R.color.instabot_balloon_text));
                    }
                } else if (Boolean.TRUE.equals(style.isImage)) {
                    label.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sizes in pixels, from the screen: the width of balloons and cards, the margin beside them and
     * the height of a rich media card. The scheme's question width and margin take their place.
     */
    public void setLayoutParameters(int balloonWidth, int sideMargin, int richMediaCardHeight) {
        this.balloonWidth = balloonWidth;
        this.sideMargin = sideMargin;
        this.richMediaCardHeight = richMediaCardHeight;
    }

    public int getBalloonWidth() {
        // Example: a question width of 280 dp on a density 1.5 screen gives 420 px; with no width,
        // balloonWidth is returned unchanged.
        return scheme.messageQuestion.width == null ? balloonWidth : px(scheme.messageQuestion.width);
    }

    public int getSideMargin() {
        return scheme.messageQuestion.margin == null ? sideMargin : px(scheme.messageQuestion.margin);
    }

    /**
     * The scheme never overrides this one; it stays zero until setLayoutParameters has run.
     */
    public int getRichMediaCardHeight() {
        return richMediaCardHeight;
    }

    /**
     * Null for a name with no registered style; "background" and "multiselect" return the same
     * instance.
     */
    public Style getStyle(String name) {
        return styles.get(name);
    }

    /**
     * A scheme whose every element field holds the custom value when set, else the base one.
     */
    private static InstabotScheme merge(InstabotScheme base, InstabotScheme custom) {
        // Values are written into the new scheme's own element objects, so every element field
        // must already hold an object once InstabotScheme is constructed.
        InstabotScheme merged = new InstabotScheme();
        try {
            // Two levels only: each public field of InstabotScheme is an element, and each public
            // field of that element's type is copied on its own.
            for (Field element : InstabotScheme.class.getFields()) {
                Object mergedElement = element.get(merged);
                Object baseElement = base == null ? null : element.get(base);
                Object customElement = custom == null ? null : element.get(custom);
                for (Field field : element.getType().getFields()) {
                    // The custom value wins field by field: a custom backgroundColor "#000000"
                    // over a base "#FFFFFF" gives "#000000", a custom null fontSize takes the
                    // base's, and with neither set the value is null.
                    Object value = customElement == null ? null : field.get(customElement);
                    if (value == null && baseElement != null) {
                        value = field.get(baseElement);
                    }
                    field.set(mergedElement, value);
                }
            }
        } catch (IllegalAccessException e) {
            // After an access failure the partly filled scheme is still returned, and the fields
            // not yet reached keep a new scheme's values.
            Log.e(TAG, "Can't read the scheme", e);
        }
        return merged;
    }

    private void applyIcon(FrameLayout icon) {
        InstabotScheme.ChatIcon style = scheme.chatIcon;
        applyBackground(icon, style, style.borderRadius, null);
        if (style.width != null) {
            icon.getLayoutParams().width = px(style.width);
        }
        if (style.height != null) {
            icon.getLayoutParams().height = px(style.height);
        }
        // Without an image the icon shows the application's initial.
        if (icon.getChildCount() == 0 && !Boolean.TRUE.equals(style.isImage) && applicationName != null && !applicationName.isEmpty()) {
            // The child-count check stops a holder that is styled again from gaining a second
            // initial; an application name "shop" shows "S".
            TextView initial = new TextView(icon.getContext());
            initial.setText(applicationName.substring(0, 1).toUpperCase());
            initial.setGravity(Gravity.CENTER);
            initial.setTextColor(Color.WHITE);
            icon.addView(initial, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void applyFont(TextView view, InstabotScheme.Font font) {
        // Text colour takes no opacity, and an unreadable colour leaves the current one in place.
        Integer color = parseColor(font.getColor(), null);
        if (color != null) {
            view.setTextColor(color);
        }
        if (font.getFontSize() != null) {
            // COMPLEX_UNIT_SP makes the size follow the user's text-size setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
        }
        if (font.getFontFamily() != null || font.getFontStyle() != null) {
            // Matching is by case-insensitive substring: "Bold Italic" gives BOLD|ITALIC,
            // "semibold" also counts as bold, and any other word gives the normal style.
            String style = font.getFontStyle() == null ? "" : font.getFontStyle().toLowerCase();
            int typefaceStyle = (style.contains("bold") ? Typeface.BOLD : 0) | (style.contains("italic") ? Typeface.ITALIC : 0);
            // A null family gives the platform's default family in the chosen style.
            view.setTypeface(Typeface.create(font.getFontFamily(), typefaceStyle));
        }
    }

    /**
     * Colours the element's background when the element has a colour, keeping the layout's shape
     * (a rounded balloon, a round icon) unless a radius is given, and sets the padding when given.
     * An image is loaded as the balloons' are and laid over that background once.
     */
    private static void applyBackground(final View view, final InstabotScheme.Background background, Integer borderRadius, Integer padding) {
        Integer color = parseColor(background.getBackgroundColor(), background.getBackgroundOpacity());
        // A LayerDrawable means an image already lies over the background, so recolouring is
        // skipped to keep it.
        if (color != null && !(view.getBackground() instanceof LayerDrawable)) {
            Drawable own = view.getBackground();
            // mutate() lets this view's drawable change without altering other views that share
            // the layout's drawable; a background that isn't a gradient is replaced by a plain
            // one.
            GradientDrawable drawable = own instanceof GradientDrawable ? (GradientDrawable) own.mutate() : new GradientDrawable();
            drawable.setColor(color);
            if (borderRadius != null) {
                // A given radius forces a rectangle, so a round icon becomes a rounded square; 8
                // dp at density 2 gives corners of 16 px.
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(px(borderRadius));
            }
            view.setBackground(drawable);
        }
        if (padding != null) {
            int px = px(padding);
            // The same padding goes on all four sides.
            view.setPadding(px, px, px, px);
        }
        final String url = background.getBackgroundImage();
        // A missing URL means no image, and an existing layer means one is already shown.
        if (url == null || view.getBackground() instanceof LayerDrawable) {
            return;
        }
        // The GifView only receives the result. Width and height 0 turn off downsampling, the URL
        // is the key and check() always holds, so the bitmap arrives unless the task is stopped,
        // which nothing here does.
        new LoadTask(url, new GifView(view.getContext()) {
            @Override
            public void setImageBitmap(Bitmap bitmap) {
                // Runs on the UI thread, where LoadTask delivers decoded pictures.
                BitmapDrawable image = new BitmapDrawable(view.getResources(), bitmap);
                if (background.getBackgroundRepeat() == InstabotScheme.BackgroundRepeat.REPEAT) {
                    image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                if (background.getBackgroundPosition() != null) {
                    image.setGravity(background.getBackgroundPosition().getGravity());
                }
                // A view with no background gets a transparent base layer under the image.
                Drawable own = view.getBackground() == null ? new ColorDrawable(Color.TRANSPARENT) : view.getBackground();
                // Checked again because two loads for the same view can finish in either order;
                // only the first one lays its image.
                if (!(own instanceof LayerDrawable)) {
                    view.setBackground(new LayerDrawable(new Drawable[] {own, image}));
                }
            }
        }, 0, 0, DiskCache.getInstance()) {
            @Override
            protected String buildKey() {
                return url;
            }

            @Override
            protected boolean check() {
                return true;
            }
        }.load();
    }

    /**
     * Null for no or an unreadable colour; opacity (0 to 1) becomes the alpha.
     */
    private static Integer parseColor(String color, Float opacity) {
        if (color == null) {
            return null;
        }
        try {
            // Color.parseColor reads "#RRGGBB" and "#AARRGGBB"; anything it can't read throws and
            // is logged below.
            int value = Color.parseColor(color);
            if (opacity != null) {
                // Opacity replaces the colour's alpha: "#336699" at 0.5 gives round(127.5) = 128,
                // so the result is 0x80336699.
                value = (value & 0x00FFFFFF) | (Math.round(opacity * 255) << 24);
            }
            return value;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Unreadable colour " + color);
            return null;
        }
    }

    private static int px(int dp) {
        // Uses the system's display metrics: 16 dp gives 32 px at density 2.0 and 24 px at density
        // 1.5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
