/*
 * Clips everything its children draw to a rounded rectangle the size of the view, with the corner
 * radius read once from the balloon dimension resource. The path is rebuilt on each size change
 * and applied only around the children's drawing pass.
 */
package com.fendavan.sdk.instabot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fendavan.sdk.R;

/**
 * Frame of a bot's text balloon: draws its children clipped to a rounded rectangle, so that
 * content never shows past the balloon's corners.
 */
public class MaskableFrameLayout extends FrameLayout {
    private final Path mask = new Path();
    private final float radius;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = context.getResources().getDimension(R.dimen.instabot_balloon_corner_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resetting first keeps the old size's rectangle from staying in the path alongside the
        // new one.
        mask.reset();
        mask.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving first and restoring to that count afterward keeps the clip from reaching anything
        // drawn after the children.
        int save = canvas.save();
        canvas.clipPath(mask);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
