/*
 * Aligns the start edge of a horizontal list's cards with the list's start padding, instead of the
 * centre that LinearSnapHelper uses, and reports each change of the settled card to a listener.
 * findSnapView picks the card, calculateDistanceToFinalSnap gives the scroll that aligns it, and a
 * scroll listener added on attach compares the settled card's adapter position with the last one
 * reported.
 */
package com.fendavan.sdk.instabot;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal list so that a card's start lines up with the list's padded start, and
 * tells the listener whenever the list settles on another card.
 */
public class StartSnapHelper extends LinearSnapHelper {

    public interface OnSnapListener {
        void onSnap(int from, int to);
    }

    private final OnSnapListener onSnapListener;
    private OrientationHelper helper;
    /**
     * Last position reported; it starts at 0, so settling on the first card before any other
     * reports nothing.
     */
    private int snappedPosition;

    public StartSnapHelper(OnSnapListener onSnapListener) {
        this.onSnapListener = onSnapListener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View view = findSnapView(recyclerView.getLayoutManager());
                        int position = view == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(view);
                        // Reports only once the list is idle and only when the settled card
                        // differs from the last one, so settling twice on card 2 fires once; an
                        // empty list gives NO_POSITION and is ignored.
                        if (position != RecyclerView.NO_POSITION && position != snappedPosition) {
                            int from = snappedPosition;
                            snappedPosition = position;
                            onSnapListener.onSnap(from, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        OrientationHelper helper = helper(layoutManager);
        // Example: a card whose decorated start is at 140 px, with 16 px of start padding, gives
        // {124, 0}, scrolling 124 px forward; a card left of the padding gives a negative dx and
        // scrolls back.
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    /**
     * The card whose start is nearest the list's padded start.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = helper(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        // Strict less-than keeps the first of two equally near children; with no children the
        // result stays null.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt when another layout manager is passed, since an
        // OrientationHelper measures through the manager it was made for.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
