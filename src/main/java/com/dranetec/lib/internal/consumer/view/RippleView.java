/*
 * On each click, performClick replaces any running animator with a new ValueAnimator that grows
 * rippleRadius from 0 to half the view's diagonal over RIPPLE_DURATION ms. Each update stores the
 * radius and invalidates. While rippleAnimator is non-null, dispatchDraw paints a translucent
 * circle at the centre, above the children. The end listener clears rippleAnimator, redraws once
 * without the circle and then notifies the listener.
 */
package com.dranetec.lib.internal.consumer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that answers a click with a ripple spreading from its centre, and tells its listener
 * once the ripple has finished.
 */
public class RippleView extends RelativeLayout {

    private static final int RIPPLE_DURATION = 250;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private float rippleRadius;
    private ValueAnimator rippleAnimator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB with alpha 0x40, so the ripple is black at about a quarter opacity over the
        // children.
        ripplePaint.setColor(0x40000000);
        // Makes touches on the layout end in performClick even when no click listener is set.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener onRippleCompleteListener) {
        this.onRippleCompleteListener = onRippleCompleteListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // A click during a ripple starts it again; the listener hears only the last one.
        if (rippleAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
            // would otherwise report an extra completion.
            rippleAnimator.removeAllListeners();
            rippleAnimator.cancel();
        }
        // Half the diagonal reaches the corners from the centre: for 300 by 400 px, hypot is 500
        // and the end radius is 250.
        rippleAnimator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()) / 2);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippleAnimator = null;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        rippleAnimator.start();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleAnimator != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, rippleRadius, ripplePaint);
        }
    }
}
