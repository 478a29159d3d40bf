/*
 * Turns one conversation unit from the bot response into the ordered list of balloons that show
 * it. The constructor fixes a priority list of builders, and buildBalloons hands the unit to the
 * first builder whose canBeAccepted returns true. The composite builders (rich media, multiple
 * choice, video, image) call simpler builders for their leading part, so a text balloon and, when
 * present, an image balloon come before the media or choice balloon. parseVideoUrl is the shared
 * helper that finds the YouTube link in the message text.
 */
package com.fendavan.sdk.instabot.balloons;

import android.text.TextUtils;
import android.util.Patterns;

import com.fendavan.sdk.instabot.InstabotResponse;
import com.fendavan.sdk.instabot.YoutubeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class BalloonFactory {

    private List<BalloonBuilder> balloonBuilders = new ArrayList<>();

    /**
     * Order is priority. The prompt-type builders come first because TextBalloonBuilder accepts
     * any unit with non-null text, and would otherwise claim every choice or card unit. Video
     * comes before image so that a unit with both reaches the video builder, which still adds the
     * image.
     */
    public BalloonFactory() {
        balloonBuilders.add(new RichMediaBalloonBuilder());
        balloonBuilders.add(new MultipleChoiceBalloonBuilder());
        balloonBuilders.add(new VideoBalloonBuilder());
        balloonBuilders.add(new ImageBalloonBuilder());
        balloonBuilders.add(new TextBalloonBuilder());
    }

    /**
     * Returns null when no builder accepts the unit, for example one with null text, no image and
     * an unknown prompt type. A plain text unit gets the immutable singleton list from
     * TextBalloonBuilder.
     */
    public List<Balloon> buildBalloons(InstabotResponse.Data.ConversationTree conversationUnit) {
        for (final BalloonBuilder builder : balloonBuilders) {
            if (builder.canBeAccepted(conversationUnit)) {
                return builder.build(conversationUnit);
            }
        }
        return null;
    }

    private VideoBalloon parseVideoBalloon(final String text) {
        VideoBalloon balloon = null;
        if (!TextUtils.isEmpty(text)) {
            final Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                final String url = matcher.group();
                if (YoutubeHelper.isYoutubeUrl(url)) {
                    balloon = new VideoBalloon(url);
                    break;
                }
            }
        }
        return balloon;
    }

    // Returns the first YouTube URL found in the text, or null
    private String parseVideoUrl(final String text) {
        // Null or empty text returns null without scanning. Otherwise each web URL match is tested
        // in turn, so non-YouTube links before the first YouTube link are skipped.
        if (!TextUtils.isEmpty(text)) {
            final Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                final String url = matcher.group();
                if (YoutubeHelper.isYoutubeUrl(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * build may only be called after canBeAccepted returned true for the same unit, because builds
     * dereference fields that the check verified, such as image.url.
     */
    private abstract class BalloonBuilder {
        abstract boolean canBeAccepted(InstabotResponse.Data.ConversationTree conversationUnit);
        abstract List<Balloon> build(InstabotResponse.Data.ConversationTree conversationUnit);
    }

    private class TextBalloonBuilder extends BalloonBuilder {
        @Override
        boolean canBeAccepted(final InstabotResponse.Data.ConversationTree conversationUnit) {
            return conversationUnit.messageText != null;
        }

        @Override
        List<Balloon> build(final InstabotResponse.Data.ConversationTree conversationUnit) {
            // singletonList cannot be modified. The composite builders copy it into their own
            // ArrayList with addAll rather than appending to it.
            return Collections.<Balloon>singletonList(new TextBalloon(conversationUnit.messageText));
        }
    }

    private class ImageBalloonBuilder extends BalloonBuilder {
        TextBalloonBuilder textBalloonBuilder = new TextBalloonBuilder();

        @Override
        boolean canBeAccepted(final InstabotResponse.Data.ConversationTree conversationUnit) {
            // A present image with an empty URL string is rejected, the same as a missing one.
            return conversationUnit.image != null
                    && conversationUnit.image.url != null
                    && !conversationUnit.image.url.isEmpty();
        }

        @Override
        List<Balloon> build(final InstabotResponse.Data.ConversationTree conversationUnit) {
            final List<Balloon> balloons = new ArrayList<>();
            // The text balloon is added before the image even when messageText is null.
            balloons.addAll(textBalloonBuilder.build(conversationUnit));
            balloons.add(new ImageBalloon(conversationUnit.image.url));
            return balloons;
        }
    }

    private class VideoBalloonBuilder extends BalloonBuilder {
        ImageBalloonBuilder imageBalloonBuilder = new ImageBalloonBuilder();
        TextBalloonBuilder textBalloonBuilder = new TextBalloonBuilder();

        @Override
        boolean canBeAccepted(final InstabotResponse.Data.ConversationTree conversationUnit) {
            // True only if messageText contains a YouTube URL, so build can rely on parseVideoUrl
            // returning non-null.
            return parseVideoUrl(conversationUnit.messageText) != null;
        }

        @Override
        List<Balloon> build(final InstabotResponse.Data.ConversationTree conversationUnit) {
            final List<Balloon> balloons = new ArrayList<>();
            if (imageBalloonBuilder.canBeAccepted(conversationUnit)) {
                balloons.addAll(imageBalloonBuilder.build(conversationUnit));
            } else {
                balloons.addAll(textBalloonBuilder.build(conversationUnit));
            }
            balloons.add(new VideoBalloon(parseVideoUrl(conversationUnit.messageText)));
            return balloons;
        }
    }

    private class MultipleChoiceBalloonBuilder extends BalloonBuilder {
        TextBalloonBuilder textBalloonBuilder = new TextBalloonBuilder();
        ImageBalloonBuilder imageBalloonBuilder = new ImageBalloonBuilder();
        VideoBalloonBuilder videoBalloonBuilder = new VideoBalloonBuilder();

        @Override
        boolean canBeAccepted(final InstabotResponse.Data.ConversationTree conversationUnit) {
            return "multipleChoice".equals(conversationUnit.promptType);
        }

        @Override
        List<Balloon> build(final InstabotResponse.Data.ConversationTree conversationUnit) {
            final boolean containsVideo = videoBalloonBuilder.canBeAccepted(conversationUnit);
            final boolean containsImage = imageBalloonBuilder.canBeAccepted(conversationUnit);
            final List<Balloon> balloons = new ArrayList<>();
            if (containsImage && containsVideo) {
                balloons.addAll(imageBalloonBuilder.build(conversationUnit));
                balloons.add(new MultipleChoiceWithVideoBalloon(conversationUnit.actions, parseVideoUrl(conversationUnit.messageText)));
            } else {
                balloons.addAll(textBalloonBuilder.build(conversationUnit));
                if (containsVideo) {
                    balloons.add(new MultipleChoiceWithVideoBalloon(conversationUnit.actions, parseVideoUrl(conversationUnit.messageText)));
                } else if (containsImage) {
                    balloons.add(new MultipleChoiceWithImageBalloon(conversationUnit.actions, conversationUnit.image.url));
                } else {
                    balloons.add(new MultipleChoiceBalloon(conversationUnit.actions));
                }
            }
            return balloons;
        }
    }

    private class RichMediaBalloonBuilder extends BalloonBuilder {
        TextBalloonBuilder textBalloonBuilder = new TextBalloonBuilder();
        ImageBalloonBuilder imageBalloonBuilder = new ImageBalloonBuilder();
        VideoBalloonBuilder videoBalloonBuilder = new VideoBalloonBuilder();

        @Override
        boolean canBeAccepted(final InstabotResponse.Data.ConversationTree conversationUnit) {
            return "richMediaCard".equals(conversationUnit.promptType);
        }

        @Override
        List<Balloon> build(final InstabotResponse.Data.ConversationTree conversationUnit) {
            boolean containsVideo = videoBalloonBuilder.canBeAccepted(conversationUnit);
            boolean containsImage = imageBalloonBuilder.canBeAccepted(conversationUnit);
            final List<Balloon> balloons = new ArrayList<>();
            if (containsVideo) {
                balloons.addAll(videoBalloonBuilder.build(conversationUnit));
            } else if (containsImage) {
                balloons.addAll(imageBalloonBuilder.build(conversationUnit));
            } else {
                balloons.addAll(textBalloonBuilder.build(conversationUnit));
            }
            balloons.add(new RichMediaBalloon(conversationUnit.actions));
            return balloons;
        }
    }
}
