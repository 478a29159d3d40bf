package com.dranetec.lib.internal.consumer.view;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

/**
 * Appends three dots to a TextView's text that keep jumping, to show that something is under
 * way. The dots stop once the text is replaced or the view leaves the window.
 */
public class JumpingBeans {

    private static final String DOTS = "...";

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    private JumpingBeans() {
    }

    public static class Builder {

        private final TextView textView;
        private final SpannableStringBuilder text;
        private int dotsStart = -1;
        private boolean isWave;
        private int loopDuration = 1300;

        private Builder(TextView textView) {
            this.textView = textView;
            this.text = new SpannableStringBuilder(textView.getText());
        }

        public Builder appendJumpingDots() {
            dotsStart = text.length();
            text.append(DOTS);
            return this;
        }

        /**
         * @param isWave true to let the dots jump one after another, false to let them jump together
         */
        public Builder setIsWave(boolean isWave) {
            this.isWave = isWave;
            return this;
        }

        /**
         * @param loopDuration ms from one jump of a dot to its next
         */
        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        /**
         * Shows the text with its dots, which start jumping.
         */
        public JumpingBeans build() {
            JumpingSpan[] spans = new JumpingSpan[dotsStart < 0 ? 0 : DOTS.length()];
            for (int i = 0; i < spans.length; i++) {
                spans[i] = new JumpingSpan();
                text.setSpan(spans[i], dotsStart + i, dotsStart + i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
            for (int i = 0; i < spans.length; i++) {
                // In a wave each dot starts a sixth of the loop after the one before it.
                spans[i].startJumping(textView, loopDuration, isWave ? i * loopDuration / 6 : 0);
            }
            return new JumpingBeans();
        }
    }

    /**
     * Raises its character by up to a third of the text size and lets it fall back, once per loop.
     */
    private static class JumpingSpan extends MetricAffectingSpan {

        private int shift;

        void startJumping(final TextView textView, int loopDuration, int delay) {
            final float jumpHeight = textView.getTextSize() / 3;
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(loopDuration);
            animator.setStartDelay(delay);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CharSequence text = textView.getText();
                    if (!ViewCompat.isAttachedToWindow(textView) || !(text instanceof Spanned)
                            || ((Spanned) text).getSpanStart(JumpingSpan.this) < 0) {
                        animator.cancel();
                        return;
                    }
                    // The jump takes the first half of the loop; the dot rests for the second.
                    float fraction = Math.min(1, 2 * (float) animation.getAnimatedValue());
                    shift = (int) (-jumpHeight * Math.sin(Math.PI * fraction));
                    textView.invalidate();
                }
            });
            animator.start();
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            textPaint.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.baselineShift += shift;
        }
    }
}
